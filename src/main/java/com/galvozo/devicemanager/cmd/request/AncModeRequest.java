/*
 * Builds a command with code 44 whose payload is one byte holding the requested mode, normally one
 * of the 0 to 3 constants below.
 */
package com.galvozo.devicemanager.cmd.request;

import com.galvozo.devicemanager.cmd.Request;

public final class AncModeRequest extends Request {
  public static final byte ANC_MODE_OFF = 0x00;
  public static final byte ANC_MODE_ON = 0x01;
  public static final byte ANC_MODE_TRANSPARENCY = 0x02;
  public static final byte ANC_MODE_ADAPTER = 0x03;

  private final byte mode;

  public AncModeRequest(byte mode) {
    super((byte) 44);
    // The mode is not checked, so any byte value is sent as given.
    this.mode = mode;
  }

  @Override
  public byte[] getPayload() {
    return new byte[]{mode};
  }
}
