/*
 * Appends a semicircle to a Path as two cubic Bézier curves joined at the arc's apex. The line
 * between the two points is the diameter. cubicTo continues from the path's current point, so the
 * caller must first move or line the path to startPoint.
 */
package com.syrino.ecs_c04.view.slide;

import android.graphics.Path;
import android.graphics.PointF;

public class DrawHelperUtils {

    /**
     * 以两点连线为直径,用两段三次贝塞尔曲线画出半圆弧
     *
     * @param startPoint 起始位置
     * @param endPoint   结束位置
     * @param mPath      路径
     * @param isRight    圆弧凸出的方向
     */
    public static void drawPartCircle(PointF startPoint, PointF endPoint, Path mPath, boolean isRight) {
        //求起始点中点坐标
        PointF midPoint = new PointF(startPoint.x + (endPoint.x - startPoint.x) / 2,
                startPoint.y + (endPoint.y - startPoint.y) / 2);
        //中点到起点的距离即圆弧的半径
        float r = (float) Math.sqrt(Math.pow(midPoint.x - startPoint.x, 2)
                + Math.pow(midPoint.y - startPoint.y, 2));
        // c * r,c为贝塞尔曲线近似圆弧的控制点常量
        float c = 0.55191505f;
        //如果两点横坐标相等,则为垂直方向的圆弧
        if (startPoint.x == endPoint.x) {
            //控制方向
            int direction = (endPoint.y - startPoint.y) > 0 ? 1 : -1;
            // isRight is relative to the direction of travel. Example: start (0,0) and end (0,100)
            // give mid (0,50), r=50 and direction 1, so the first curve ends at apex (50,50) and
            // the second at (0,100). Going upward, direction is -1 and the bulge flips to -x.
            // Equal points give r=0, and every control point collapses onto the start.
            if (isRight) {
                mPath.cubicTo(startPoint.x + c * r * direction, startPoint.y,
                        midPoint.x + r * direction, midPoint.y - c * r * direction,
                        midPoint.x + r * direction, midPoint.y);
                // Mirrors the first curve about the apex, so the tangent there is vertical and the
                // two halves join smoothly.
                mPath.cubicTo(midPoint.x + r * direction, midPoint.y + c * r * direction,
                        endPoint.x + c * r * direction, endPoint.y, endPoint.x, endPoint.y);
            } else {
                mPath.cubicTo(startPoint.x - c * r * direction, startPoint.y,
                        midPoint.x - r * direction, midPoint.y - c * r * direction,
                        midPoint.x - r * direction, midPoint.y);
                mPath.cubicTo(midPoint.x - r * direction, midPoint.y + c * r * direction,
                        endPoint.x - c * r * direction, endPoint.y, endPoint.x, endPoint.y);
            }
        } else {
            //横向的圆弧
            int direction = (endPoint.x - startPoint.x) > 0 ? 1 : -1;
            // Any pair with differing x comes here. Example: start (0,0) and end (100,0) give mid
            // (50,0), r=50 and direction 1, so isRight puts the apex at (50,-50), above the chord
            // on screen.
            if (isRight) {
                mPath.cubicTo(startPoint.x, startPoint.y - c * r * direction,
                        midPoint.x - c * r * direction, midPoint.y - r * direction,
                        midPoint.x, midPoint.y - r * direction);
                mPath.cubicTo(midPoint.x + c * r * direction, midPoint.y - r * direction,
                        endPoint.x, endPoint.y - c * r * direction, endPoint.x, endPoint.y);
            } else {
                // Same shape with the y offsets negated, so for the same travel direction the arc
                // bulges toward +y.
                mPath.cubicTo(startPoint.x, startPoint.y + c * r * direction,
                        midPoint.x - c * r * direction, midPoint.y + r * direction,
                        midPoint.x, midPoint.y + r * direction);
                mPath.cubicTo(midPoint.x + c * r * direction, midPoint.y + r * direction,
                        endPoint.x, endPoint.y + c * r * direction, endPoint.x, endPoint.y);
            }
        }
    }
}
