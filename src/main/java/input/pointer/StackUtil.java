/*
 * A static initializer builds one PointerTracker over p_2.i() and one zero-length
 * StackTraceElement array, which emptyStack returns.
 */
package input.pointer;

import X7.p_2;

public abstract class StackUtil {
   private static final PointerTracker tracker;
   private static final StackTraceElement[] EMPTY_STACK;

   /**
    * Returns the same shared zero-length array on every call.
    */
   public static final StackTraceElement[] emptyStack() {
      return EMPTY_STACK;
   }

   static {
      tracker = new PointerTracker(p_2.i());
      EMPTY_STACK = new StackTraceElement[0];
   }
}
