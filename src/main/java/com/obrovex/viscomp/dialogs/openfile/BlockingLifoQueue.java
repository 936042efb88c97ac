package com.obrovex.viscomp.dialogs.openfile;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Work queue that hands out the newest request first, so the rows on screen get their covers before
 * rows scrolled away.
 */
public class BlockingLifoQueue<E> extends LinkedBlockingDeque<E> {
    @Override
    public boolean offer(E e) {
        return offerFirst(e);
    }

    @Override
    public boolean add(E e) {
        addFirst(e);
        return true;
    }

    @Override
    public void put(E e) throws InterruptedException {
        putFirst(e);
    }
}
