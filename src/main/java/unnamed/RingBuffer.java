/*
 * Keeps a first-in, first-out queue in a circular array whose length starts at 16 and is only
 * doubled. Equal head and tail means empty, so enqueue grows the array as soon as a write makes
 * them meet.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import java.util.Objects;

public class RingBuffer<T> {
  public Object[] elements = new Object[16];
  public int head;
  public int tail;

  public final void enqueue(T elem) {
    elements[tail] = elem;
    // The mask wraps the index because the length stays a power of two, for example tail 15 of 16
    // becomes 0.
    tail = (tail + 1) & (elements.length - 1);
    if (tail == head) doubleCapacity();
  }

  /** 扩展2倍容量 */
  public final void doubleCapacity() {
    Object[] objArr = elements;
    int r = objArr.length;
    Object[] newElements = new Object[r << 1];
    ArrayCopy.copyInto(objArr, newElements, 0, head, 0, 10, null);
    ArrayCopy.copyInto(elements, newElements, r - head, 0, head, 4, null);
    elements = newElements;
    // After growing, the queued items are taken to occupy 0 to r-1, so tail r is the first free
    // slot.
    head = 0;
    tail = r;
  }

  public final boolean isEmpty() {
    return head == tail;
  }

  /** 如果为空，将返回 null */
  public final T dequeue() {
    if (head == tail) return null;
    Object[] objArr = elements;
    int idx = head;
    Object obj = objArr[idx];
    // Clearing the slot drops the array's reference, so the object is not kept alive by the
    // buffer.
    objArr[idx] = null;
    head = (idx + 1) & (objArr.length - 1);
    return (T) Objects.requireNonNull(obj, StringCodec._se_v1("").intern());
  }
}
