package com.jieli.bluetooth.bean;

// Stand-in for the JieLi SDK's scan message bean (only a callback parameter type here).
public class BleScanMessage {
}
