// Stand-in for a Fabric SDK kit.
package io.fabric.sdk.android;

public abstract class Kit { }
