package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's sharer: the result of a share that went through.
 */
public interface Sharer {
    /**
     * Empty here; the Facebook SDK's result carries the id of the post.
     */
    class Result {
    }
}
