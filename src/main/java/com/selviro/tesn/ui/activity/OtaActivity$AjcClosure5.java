/*
 * Same closure shape as AjcClosure3, but it resumes the clickStartUpdate_aroundBody4 variant.
 */
package com.selviro.tesn.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure that runs the original clickStartUpdate body.
public class OtaActivity$AjcClosure5 extends AroundClosure {
  public OtaActivity$AjcClosure5(Object[] args) {
    super(args);
  }

  @Override
  public Object run(final Object[] args) {
    // state[0] must be an OtaActivity and state[1] a JoinPoint, or the casts throw
    // ClassCastException.
    OtaActivity.clickStartUpdate_aroundBody4((OtaActivity) state[0],
        (JoinPoint) state[1]);
    return null;
  }
}
