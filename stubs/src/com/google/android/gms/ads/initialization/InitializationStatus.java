/*
 * Stand-in for the Google Mobile Ads SDK interface of the same name: no registry here serves
 * that SDK and no ad network is reachable. The stand-in has no mediation adapters to report on,
 * so the status keeps no state.
 */
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the SDK's status also offers getAdapterStatusMap.
 */
public interface InitializationStatus {
}
