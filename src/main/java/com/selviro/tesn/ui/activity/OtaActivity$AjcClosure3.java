/*
 * Holds an OtaActivity and its join point so an around advice can resume the click handler body
 * later.
 */
package com.selviro.tesn.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure that runs the original clickStartUpdate body.
public class OtaActivity$AjcClosure3 extends AroundClosure {
  public OtaActivity$AjcClosure3(Object[] args) {
    super(args);
  }

  @Override
  public Object run(final Object[] args) {
    // Reads both values from state set by the constructor, not from the args passed to run.
    OtaActivity.clickStartUpdate_aroundBody2((OtaActivity) state[0],
        (JoinPoint) state[1]);
    return null;
  }
}
