/*
 * Declares a class whose static initializer loads a native library and whose methods are all
 * native, so their behavior lives in that library rather than in Java.
 */
package com.security.inner._89ec4cc;

public class x
{
  static
  {
    // This runs once, when the class is first initialized, so every native method below is bound
    // before it can be called; if the library cannot be found, initialization fails with
    // UnsatisfiedLinkError.
    System.loadLibrary("89ec4cc");
  }

  public static native boolean add(Object... args);

  public static native byte b(int id, Object... args);

  public static native char c(int id, Object... args);

  public static native double d(int id, Object... args);

  public static native float f(int id, Object... args);

  public static native int i(int id, Object... args);

  public static native long j(int id, Object... args);

  public static native Object l(int id, Object... args);

  public static native short s(int id, Object... args);

  public static native void v(int id, Object... args);

  public static native boolean z(int id, Object... args);
}
