/*
 * Stand-in for the other version's engine activity: the same cocos2d-x engine stand-in under that
 * version's name.
 */
package dev.norvanex.lib;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NorvanexActivity extends Cocos2dxActivity {
}
