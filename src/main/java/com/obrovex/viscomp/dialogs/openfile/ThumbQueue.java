/*
 * A LinkedBlockingQueue whose offer passes each element to the parent queue, whatever the current
 * size.
 */
package com.obrovex.viscomp.dialogs.openfile;

import java.util.concurrent.LinkedBlockingQueue;

public class ThumbQueue<R> extends LinkedBlockingQueue<R> {

    @Override
    public boolean offer(R o) {

        if (this.size() > 0) {
            return super.offer(o);
        } else
            return super.offer(o);
    }

}
