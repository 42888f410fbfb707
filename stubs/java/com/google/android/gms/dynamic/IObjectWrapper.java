// Stand-in for Google Play services' com.google.android.gms.dynamic.IObjectWrapper: an object passed across
// the ad SDK's process boundary. Only the members the app calls.
package com.google.android.gms.dynamic;

public interface IObjectWrapper {
}
