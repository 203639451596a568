// Stand-in for Fabric's Kit (not served by any registry): base class of Fabric kits.
package io.fabric.sdk.android;

public abstract class Kit {
}
