/*
 * Host side of SwipeCallback: it receives swiped positions and approves or refuses each proposed
 * move.
 */
package com.tencent.qqcar.listener;

/**
 * 宿主需要实现的接口，根据此接口做进一步操作
 *
 */
public interface SwipeListener {
    void onSwiped(int position);

    boolean canMove(int fromPosition, int toPosition);
}
