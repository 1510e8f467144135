// Stands in for the system's bonding with LanXunEarbuds: Robolectric's BluetoothDevice shadow whose createBond() on
// their classic address runs their bonding. Enable with @Config(shadows = LanXunBondShadow.class) or robolectric.properties.
package com.selviro.tesn.host;

import android.bluetooth.BluetoothDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class LanXunBondShadow extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;
    LanXunEarbuds earbuds;

    @Implementation
    @Override
    protected boolean createBond() {
        return earbuds != null ? earbuds.bond(device) : super.createBond();
    }
}
