/*
 * Stand-in for the C++ game's side of the native callbacks (the game's native library is not built
 * here): it records each callback with its arguments, in order, so that a run can print them and a
 * test can read them. The Shadow*AppActivity classes hand the calls over.
 */
package org.cocos2dx.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeGame {
    /** One native callback as the game received it. */
    public static final class Call {
        public final String name;
        public final List<Object> args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(name).append('(');
            for (int i = 0; i < args.size(); i++) {
                text.append(i == 0 ? "" : ", ").append(args.get(i));
            }
            return text.append(')').toString();
        }
    }

    private static final List<Call> calls = new ArrayList<>();
    private static boolean echo;

    private NativeGame() {
    }

    static synchronized void record(String name, Object... args) {
        Call call = new Call(name, args);
        calls.add(call);
        if (echo) {
            System.out.println("  native <- " + call);
        }
    }

    /** Prints each callback as it arrives. */
    public static synchronized void echo(boolean on) {
        echo = on;
    }

    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The names of the callbacks received so far, in order. */
    public static synchronized List<String> names() {
        List<String> names = new ArrayList<>();
        for (Call call : calls) {
            names.add(call.name);
        }
        return names;
    }

    /** The last callback of that name, or null. */
    public static synchronized Call last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).name.equals(name)) {
                return calls.get(i);
            }
        }
        return null;
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
