/*
 * Collects by handing the flow's iterator to collectIterator. It passes c8.b_2.f() through
 * unchanged and otherwise returns E_2.a.
 */
package flow.core;

import W7.E_2;

import flow.core.g_2;

import java.util.Iterator;

public abstract class FlowCollectorBase {
   public final Object collect(g_2 flow, b8.e_2 continuation) {
      Object result = this.collectIterator(flow.iterator(), continuation);
      // Only the value identical to c8.b_2.f() is returned as is; every other result is replaced
      // by E_2.a.
      return result == c8.b_2.f() ? result : E_2.a;
   }

   public abstract Object collectIterator(Iterator flow, b8.e_2 continuation);

   public abstract Object emit(Object value, b8.e_2 continuation);
}
