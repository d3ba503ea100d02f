package com.dalvolix.device;

/**
 * Immutable pair; FileOperationService.getImageSize returns one.
 */
public class Point {
    public final int x;
    public final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
