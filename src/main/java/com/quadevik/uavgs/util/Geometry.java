/*
 * Builds screen-pixel shapes for a map overlay and turns them into map coordinates. Work happens
 * in pixels inside a ViewBounds rectangle, with x growing right and y growing down.
 * MapHelper.getInstance().toLatLng converts pixels to LatLng for toLatLngs, toWaypoints and
 * pixelsPerMeter. spiralPath and lawnmowerPath first turn a spacing in meters into pixels through
 * pixelsPerMeter, then walk from the center or a corner as one of eight key strings selects.
 * rectangleToLatLngs rotates its corners with rotatePoints before converting them.
 */
package com.quadevik.uavgs.util;

import android.graphics.Point;

import com.quadevik.uavgs.map.MapHelper;
import com.quadevik.uavgs.types.airline.ViewBounds;
import com.quadevik.uavgs.types.airline.Waypoint;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

/**
 *	包含绘制图形的必要方法，多数是通过数学运算强制显示二维图形效果
 *
 */
public class Geometry {

  /**
   *  每米对应的纬度数
   */
  public static double degreesPerMeter() {
    // The value is fixed and does not vary with latitude; 1000 m times it gives about 0.009
    // degrees.
    return 8.993210412845813e-06;
  }

  /**
   *  在指定纬度上每米对应的经度数
   *
   *  @param  latitude
   *          纬度
   */
  public static double degreesPerMeterAt(double latitude) {
    // The equator's value is divided by cos(latitude): at latitude 60 the cosine is 0.5 and the
    // result is twice the value at latitude 0. Toward ±90 the cosine nears zero and the result
    // becomes very large.
    return 180.0 / (2.0015099362391185E07 * Math.cos(Math.PI * latitude / 180.0));
  }

  /**
   * Meters spanned by one degree of latitude centered on point: the AMapUtils line distance
   * between points half a degree south and half a degree north.
   */
  public static double latitudeDegreeMeters(LatLng point) {
    return AMapUtils.calculateLineDistance(new LatLng(point.latitude - 0.5, point.longitude),
        new LatLng(point.latitude + 0.5, point.longitude));
  }

  /**
   * Same method along a parallel, between points half a degree west and east of point; the span
   * shrinks as latitude moves away from the equator.
   */
  public static double longitudeDegreeMeters(LatLng point) {
    return AMapUtils.calculateLineDistance(new LatLng(point.latitude, point.longitude - 0.5),
        new LatLng(point.latitude, point.longitude + 0.5));
  }

  /**
   * Angles are degrees from the +x axis, and screen y grows downward, so 90 moves down and 270
   * moves up. Each offset is rounded, which keeps axis-aligned steps exact: angle 90 with distance
   * 10 gives a cosine term of about 6e-17, rounded to 0, and an offset of (0, 10).
   */
  private static Point polarOffset(Point start, int angle, int distance) {
    int xOffset = (int) Math.round(distance * Math.cos(angle * Math.PI / 180));
    int yOffset = (int) Math.round(distance * Math.sin(angle * Math.PI / 180));

    return new Point(xOffset + start.x, yOffset + start.y);
  }

  /**
   *  将点绕中心点旋转指定角度
   */
  private static Point rotateAround(Point point, Point center, float angle) {
    double sine = Math.sin(angle * Math.PI / 180);
    double cosine = Math.cos(angle * Math.PI / 180);

    // Rotation matrix applied to the offset from center, then shifted back; with y pointing down,
    // a positive angle turns clockwise on screen. Example: (10, 0) about (0, 0) by 90 becomes (0,
    // 10).
    int resultX = Math.round((float) ((point.x - center.x) * cosine - (point.y - center.y) * sine + center.x));
    int resultY = Math.round((float) ((point.x - center.x) * sine + (point.y - center.y) * cosine + center.y));
    return new Point(resultX, resultY);
  }

  /**
   *  根据两个点的相对位置和距离，填充一个三角形的三个点
   *
   *  @param  tip
   *          参考点
   *  @param  source
   * 			相对点
   *
   *  @return ArrayList<Point>
   *  			返回三角形的三个点
   */
  public static ArrayList<Point> arrowHeadPoints(Point tip, Point source) {
    // The head always points toward +x; only the tip-source distance, tip.x and source.y place it,
    // not the direction between the two points.
    ArrayList<Point> headPoints = new ArrayList<>();

    // frac is a third of the tip-source distance. The tail sits 2*frac right of tip.x, and each
    // barb lies frac away from it, h = frac/2 off the axis and k = frac*cos30 behind the tail.
    // Example: tip (0, 0) and source (30, 0) give frac 10, tail (20, 0) and barbs (11, -5) and
    // (11, 5) after int truncation.
    double frac = Math.sqrt(Math.pow(source.x - tip.x, 2) + Math.pow(source.y - tip.y, 2)) / 3;

    double h = Math.sin(Math.PI / 6) * frac;
    double k = Math.cos(Math.PI / 6) * frac;

    Point tail = new Point((int) (tip.x + 2 * frac), source.y);
    Point tr = new Point((int) (tail.x - k), (int) (source.y - h));
    Point bl = new Point((int) (tail.x - k), (int) (source.y + h));

    // Order is barb, tail, barb, so the list traces the triangle outline with the tail as its
    // middle vertex.
    headPoints.add(tr);
    headPoints.add(tail);
    headPoints.add(bl);
    return headPoints;
  }

  /**
   *  将区域矩形的四个顶点绕中心按角度旋转后转换为经纬度
   *
   *  @param  bounds
   *  		包裹着XY坐标的位置、大小、旋转中心和角度
   *
   *  @return ArrayList<LatLng>
   *  			返回一些矩形顶点的经纬度，这些经纬度可以直接添加到一个封闭的多边形标线里
   */
  public static ArrayList<LatLng> rectangleToLatLngs(ViewBounds bounds) {
    ArrayList<Point> rectPoints = new ArrayList<>();
    Point tl = new Point(bounds.getX(), bounds.getY());
    Point tr = new Point(bounds.getX() + bounds.getWidth(), bounds.getY());
    Point bl = new Point(bounds.getX(), bounds.getY() + bounds.getHeight());
    Point br = new Point(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
    // Corners go tl, tr, br, bl so neighbours in the list share an edge; putting br before tr
    // would make the closed polygon cross itself.
    rectPoints.add(tl);
    rectPoints.add(tr);
    rectPoints.add(br);
    rectPoints.add(bl);
    // The rotation is in degrees, turning about getCenter.
    rectPoints = rotatePoints(rectPoints, bounds.getCenter(), bounds.getRotation());
    // Conversion follows rotation, so the turn is done in screen pixels and the polygon keeps its
    // on-screen shape.
    return toLatLngs(rectPoints);
  }

  /**
   *  以区域中心为起点，按转向方式对应的角度生成一组示意点
   *
   *  @param  bounds
   *  		包裹着长方体的XY范围和尺寸
   *  @param  key
   *  		转向方式：ltr、ltb、rtl、rtb、rbt、rbl、lbr、lbt
   *
   *  @return ArrayList<Point>
   *  			每第三个点是区域中心，其余点位于以中心为圆心、半对角线为半径的圆上
   */
  public static ArrayList<Point> turnPoints(ViewBounds bounds, String key) {
    ArrayList<Point> turnPoints = new ArrayList<>();
    int x = bounds.getX();
    int y = bounds.getY();
    int w = bounds.getWidth();
    int h = bounds.getHeight();
    // r is half the diagonal, rounded before the integer halving: w 30 and h 40 give diagonal 50
    // and r 25, so the circle runs roughly through the corners.
    int r = (int) Math.round(Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2))) / 2;
    // Integer division truncates the halves: w 31 puts the center at x + 15.
    Point center = new Point(x + (w / 2), y + (h / 2));

    // key must be one of the eight listed. Any other value leaves angles null, and the first
    // off-center index throws NullPointerException.
    int angles[] = null;
    switch (key) {
      case "ltr":
        angles = new int[]{ 0, 0, 60, 0, -120, -60, 0, 120, 180 };
        break;
      case "ltb":
        angles = new int[]{ 0, 90, 30, 0, -150, -210, 0, -30, -90 };
        break;
      case "rtl":
        angles = new int[]{ 0, 180, 120, 0, -60, -120, 0, 60, 0 };
        break;
      case "rtb":
        angles = new int[]{ 0, 90, 150, 0, -30, 30, 0, 210, 270 };
        break;
      case "rbt":
        angles = new int[]{ 0, -90, -150, 0, 30, -30, 0, -210, 90 };
        break;
      case "rbl":
        angles = new int[]{ 0, 180, 240, 0, 60, 120, 0, 300, 360 };
        break;
      case "lbr":
        angles = new int[]{ 0, 0, -60, 0, 120, 60, 0, -120, 180 };
        break;
      case "lbt":
        angles = new int[]{ 0, 270, 330, 0, 150, 210, 0, 30, 90 };
        break;
    }

    // The test size <= 9 yields ten points, indices 0 to 9. Indices 0, 3, 6 and 9 are the center,
    // so each nine-entry table is read only at 1, 2, 4, 5, 7 and 8, and its entries at 0, 3 and 6
    // go unused.
    while (turnPoints.size() <= 9) {
      Point point;
      int index = turnPoints.size();
      if (index % 3 == 0) {
        point = center;
      } else {
        // For "ltr", index 1 at 0° gives (center.x + r, center.y) and index 2 at 60° lies below
        // and to the right of center; the (int) casts truncate toward zero rather than round.
        double xCoord = center.x + Math.cos(angles[index] * Math.PI / 180) * r;
        double yCoord = center.y + Math.sin(angles[index] * Math.PI / 180) * r;
        point = new Point((int) xCoord, (int) yCoord);
      }
      turnPoints.add(point);
    }
    return turnPoints;
  }

  /**
   *  根据地图XY大小，折线的间隔，旋转的方式，从区域中心开始向外计算螺旋形的折线点
   *
   *  @param  bounds
   *  		包裹着XY范围和尺寸
   *  @param  key
   *  		转向方式：ltr、ltb、rtl、rtb、rbt、rbl、lbr、lbt
   *  @param  space
   *  		折线间隔（米）
   *
   *  @return ArrayList<Point>
   *          计算的点的顺序也是按照折线的顺序
   */
  public static ArrayList<Point> spiralPath(ViewBounds bounds, String key, double space) {
    // Each branch starts at the center, records the current corner, then steps with polarOffset.
    // The step length is ceil(index / 2) intervals, so lengths run 1, 1, 2, 2, 3, 3, and the
    // direction turns 90° each time. With interval 10 the "ltr" legs are +10 x, +10 y, -20 x, -20
    // y, +30 x, and so on.
    ArrayList<Point> path = new ArrayList<>();
    // pixelsPerMeter times space makes interval the line spacing in pixels. It must
    // round to at least 1. At 0 no step moves, the edge tests stay at the center, and the loop
    // only ends if w2 or h2 is 0.
    int interval = (int) Math.round(pixelsPerMeter(bounds) * space);
    int x = bounds.getX();
    int y = bounds.getY();
    int w = bounds.getWidth();
    int h = bounds.getHeight();
    // Half-width and half-height limits shared by every stop test below.
    int w2 = (int) Math.round(w / 2d);
    int h2 = (int) Math.round(h / 2d);
    // Each half is rounded, so w 31 places the center at x + 16, whereas turnPoints truncates to x
    // + 15.
    Point center = new Point(x + (int) Math.round(w / 2d), y + (int) Math.round(h / 2d));
    boolean query = true;

    // 当外圈边缘在横、纵两个方向上都超出区域一半时停止
    switch (key) {
      case "ltr":
        // ltr: first leg toward +x; the angle grows by 90 per leg (right, down, left, up), turning
        // clockwise on screen.
        Point eastStart = center;
        while (query) {
          // Each nudge is half an interval toward the center. It is chosen from the point just
          // added, not from the new endpoint, and is applied to edge in the stop test.
          double yNudge = (eastStart.y > center.y) ? (-interval / 2d) : (interval / 2d);
          double xNudge = (eastStart.x > center.x) ? (-interval / 2d) : (interval / 2d);
          path.add(eastStart);
          int index = path.size();
          eastStart = polarOffset(eastStart, (index - 1) * 90, (int) Math.ceil(index / 2.) * interval);
          Point edge;
          // edge is the new endpoint pulled back one interval along the leg just taken: case 0
          // moved +x, so edge steps -x.
          switch ((index - 1) % 4) {
            case 0:
              edge = new Point(eastStart.x - interval, eastStart.y);
              break;
            case 1:
              edge = new Point(eastStart.x, eastStart.y - interval);
              break;
            case 2:
              edge = new Point(eastStart.x + interval, eastStart.y);
              break;
            default:
              edge = new Point(eastStart.x, eastStart.y + interval);
              break;
          }
          // The loop ends on the step where both nudged offsets reach their limits. The endpoint
          // computed on that step is never added, so the path ends at the last corner recorded.
          query = Math.abs(xNudge + edge.x - center.x) < w2 || Math.abs(yNudge + edge.y - center.y) < h2;
        }
        break;
      // ltb: legs go down, right, up, left (angles 90, 0, -90, -180), turning counterclockwise;
      // each edge case pulls back against that leg's move.
      case "ltb":
        Point southStart = center;
        while (query) {
          double yNudge = (southStart.y > center.y) ? (-interval / 2d) : (interval / 2d);
          double xNudge = (southStart.x > center.x) ? (-interval / 2d) : (interval / 2d);
          path.add(southStart);
          int index = path.size();
          southStart = polarOffset(southStart, 90 - (index - 1) * 90, (int) Math.ceil(index / 2.) * interval);
          Point edge;
          switch ((index - 1) % 4) {
            case 0:
              edge = new Point(southStart.x, southStart.y - interval);
              break;
            case 1:
              edge = new Point(southStart.x - interval, southStart.y);
              break;
            case 2:
              edge = new Point(southStart.x, southStart.y + interval);
              break;
            default:
              edge = new Point(southStart.x + interval, southStart.y);
              break;
          }
          query = Math.abs(xNudge + edge.x - center.x) < w2 || Math.abs(yNudge + edge.y - center.y) < h2;
        }
        break;
      // rtl: legs go left, down, right, up (angles 180, 90, 0, -90), turning counterclockwise.
      case "rtl":
        Point westStart = center;
        while (query) {
          double yNudge = (westStart.y > center.y) ? (-interval / 2d) : (interval / 2d);
          double xNudge = (westStart.x > center.x) ? (-interval / 2d) : (interval / 2d);
          path.add(westStart);
          int index = path.size();
          westStart = polarOffset(westStart, 180 - (index - 1) * 90, (int) Math.ceil(index / 2.) * interval);
          Point edge;
          switch ((index - 1) % 4) {
            case 0:
              edge = new Point(westStart.x + interval, westStart.y);
              break;
            case 1:
              edge = new Point(westStart.x, westStart.y - interval);
              break;
            case 2:
              edge = new Point(westStart.x - interval, westStart.y);
              break;
            default:
              edge = new Point(westStart.x, westStart.y + interval);
              break;
          }
          query = Math.abs(xNudge + edge.x - center.x) < w2 || Math.abs(yNudge + edge.y - center.y) < h2;
        }
        break;
      // rtb: legs go down, left, up, right (angles -270, -180, -90, 0), turning clockwise.
      case "rtb":
        Point southStart2 = center;
        while (query) {
          double yNudge = (southStart2.y > center.y) ? (-interval / 2d) : (interval / 2d);
          double xNudge = (southStart2.x > center.x) ? (-interval / 2d) : (interval / 2d);
          path.add(southStart2);
          int index = path.size();
          southStart2 = polarOffset(southStart2, (index - 1) * 90 - 270, (int) Math.ceil(index / 2.) * interval);
          Point edge;
          switch ((index - 1) % 4) {
            case 0:
              edge = new Point(southStart2.x, southStart2.y - interval);
              break;
            case 1:
              edge = new Point(southStart2.x + interval, southStart2.y);
              break;
            case 2:
              edge = new Point(southStart2.x, southStart2.y + interval);
              break;
            default:
              edge = new Point(southStart2.x - interval, southStart2.y);
              break;
          }
          query = Math.abs(xNudge + edge.x - center.x) < w2 || Math.abs(yNudge + edge.y - center.y) < h2;
        }
        break;
      // rbt: legs go up, left, down, right (angles 270, 180, 90, 0), turning counterclockwise.
      case "rbt":
        Point northStart = center;
        while (query) {
          double yNudge = (northStart.y > center.y) ? (-interval / 2d) : (interval / 2d);
          double xNudge = (northStart.x > center.x) ? (-interval / 2d) : (interval / 2d);
          path.add(northStart);
          int index = path.size();
          northStart = polarOffset(northStart, 270 - (index - 1) * 90, (int) Math.ceil(index / 2.) * interval);
          Point edge;
          switch ((index - 1) % 4) {
            case 0:
              edge = new Point(northStart.x, northStart.y + interval);
              break;
            case 1:
              edge = new Point(northStart.x + interval, northStart.y);
              break;
            case 2:
              edge = new Point(northStart.x, northStart.y - interval);
              break;
            default:
              edge = new Point(northStart.x - interval, northStart.y);
              break;
          }
          query = Math.abs(xNudge + edge.x - center.x) < w2 || Math.abs(yNudge + edge.y - center.y) < h2;
        }
        break;
      // rbl: legs go left, up, right, down (angles -180, -90, 0, 90), turning clockwise.
      case "rbl":
        Point westStart2 = center;
        while (query) {
          double yNudge = (westStart2.y > center.y) ? (-interval / 2d) : (interval / 2d);
          double xNudge = (westStart2.x > center.x) ? (-interval / 2d) : (interval / 2d);
          path.add(westStart2);
          int index = path.size();
          westStart2 = polarOffset(westStart2, (index - 1) * 90 - 180, (int) Math.ceil(index / 2.) * interval);
          Point edge;
          switch ((index - 1) % 4) {
            case 0:
              edge = new Point(westStart2.x + interval, westStart2.y);
              break;
            case 1:
              edge = new Point(westStart2.x, westStart2.y + interval);
              break;
            case 2:
              edge = new Point(westStart2.x - interval, westStart2.y);
              break;
            default:
              edge = new Point(westStart2.x, westStart2.y - interval);
              break;
          }
          query = Math.abs(xNudge + edge.x - center.x) < w2 || Math.abs(yNudge + edge.y - center.y) < h2;
        }
        break;
      // lbr: legs go right, up, left, down (angles 0, -90, -180, -270), turning counterclockwise.
      case "lbr":
        Point eastStart2 = center;
        while (query) {
          double yNudge = (eastStart2.y > center.y) ? (-interval / 2d) : (interval / 2d);
          double xNudge = (eastStart2.x > center.x) ? (-interval / 2d) : (interval / 2d);
          path.add(eastStart2);
          int index = path.size();
          eastStart2 = polarOffset(eastStart2, -(index - 1) * 90, (int) Math.ceil(index / 2.) * interval);
          Point edge;
          switch ((index - 1) % 4) {
            case 0:
              edge = new Point(eastStart2.x - interval, eastStart2.y);
              break;
            case 1:
              edge = new Point(eastStart2.x, eastStart2.y + interval);
              break;
            case 2:
              edge = new Point(eastStart2.x + interval, eastStart2.y);
              break;
            default:
              edge = new Point(eastStart2.x, eastStart2.y - interval);
              break;
          }
          query = Math.abs(xNudge + edge.x - center.x) < w2 || Math.abs(yNudge + edge.y - center.y) < h2;
        }
        break;
      // lbt: legs go up, right, down, left (angles -90, 0, 90, 180), turning clockwise.
      case "lbt":
        Point northStart2 = center;
        while (query) {
          double yNudge = (northStart2.y > center.y) ? (-interval / 2d) : (interval / 2d);
          double xNudge = (northStart2.x > center.x) ? (-interval / 2d) : (interval / 2d);
          path.add(northStart2);
          int index = path.size();
          northStart2 = polarOffset(northStart2, (index - 1) * 90 - 90, (int) Math.ceil(index / 2.) * interval);
          Point edge;
          switch ((index - 1) % 4) {
            case 0:
              edge = new Point(northStart2.x, northStart2.y + interval);
              break;
            case 1:
              edge = new Point(northStart2.x - interval, northStart2.y);
              break;
            case 2:
              edge = new Point(northStart2.x, northStart2.y - interval);
              break;
            default:
              edge = new Point(northStart2.x + interval, northStart2.y);
              break;
          }
          query = Math.abs(xNudge + edge.x - center.x) < w2 || Math.abs(yNudge + edge.y - center.y) < h2;
        }
        break;
    }

    // A key matching no case leaves the path empty.
    return path;
  }

  /**
   *  根据地图XY大小，折线的间隔，旋转的方式得到往返式的折线点，
   *  返回的List顺序已经调整了，可以直接显示在地图上
   *
   *  @param  bounds
   *  		包裹着XY范围和尺寸
   *  @param  key
   *  		转向方式：ltr、ltb、rtl、rtb、rbt、rbl、lbr、lbt
   *  @param  space
   *  		折线间隔（米）
   *
   *  @return ArrayList<Point>
   *          计算点的顺序按照折线的顺序排列
   */
  public static ArrayList<Point> lawnmowerPath(ViewBounds bounds, String key, int space) {
    // interval is the line spacing in pixels, and lineSpace, half of it, insets the first line and
    // every line's ends from the bounds. interval must round to at least 1: at 0 the start never
    // moves, and for a non-empty area the chosen loop never ends.
    int interval = (int) Math.round(space * pixelsPerMeter(bounds));
    int lineSpace = (int) Math.round(interval / 2d);
    ArrayList<Point> starts = new ArrayList<>();
    ArrayList<Point> ends = new ArrayList<>();
    int x = bounds.getX();
    int y = bounds.getY();
    int w = bounds.getWidth();
    int h = bounds.getHeight();

    switch (key) {
      // ltr: horizontal lines running left to right, stacked downward. Example: y 0, h 100 and
      // interval 20 give lineSpace 10 and lines at y 10, 30, 50, 70, 90; at 110 the test 100 < 100
      // fails.
      case "ltr":
        Point tl1 = new Point(x, y);
        Point br1 = new Point(x + w, y + h);
        Point start1 = new Point(tl1.x + lineSpace, tl1.y + lineSpace);
        // A line is kept while its position minus lineSpace is short of the far edge, so with h
        // 105 a sixth line at y 110 lies past the bottom at 105; the other branches test the same
        // way.
        while (start1.y - lineSpace < br1.y) {
          starts.add(start1);
          Point end1 = new Point(br1.x - lineSpace, start1.y);
          ends.add(end1);
          start1 = new Point(start1.x, start1.y + interval);
        }
        break;
      // ltb: vertical lines running top to bottom, stepping right.
      case "ltb":
        Point tl2 = new Point(x, y);
        Point br2 = new Point(x + w, y + h);
        Point start2 = new Point(tl2.x + lineSpace, tl2.y + lineSpace);
        while (start2.x - lineSpace < br2.x) {
          starts.add(start2);
          Point end2 = new Point(start2.x, br2.y - lineSpace);
          ends.add(end2);
          start2 = new Point(start2.x + interval, start2.y);
        }
        break;
      // rtl: horizontal lines running right to left, stacked downward.
      case "rtl":
        Point tr3 = new Point(x + w, y);
        Point bl3 = new Point(x, y + h);
        Point start3 = new Point(tr3.x - lineSpace, tr3.y + lineSpace);
        while (start3.y - lineSpace < bl3.y) {
          starts.add(start3);
          Point end3 = new Point(bl3.x + lineSpace, start3.y);
          ends.add(end3);
          start3 = new Point(start3.x, start3.y + interval);
        }
        break;
      // rtb: vertical lines running top to bottom, stepping left from the right edge.
      case "rtb":
        Point tr4 = new Point(x + w, y);
        Point bl4 = new Point(x, y + h);
        Point start4 = new Point(tr4.x - lineSpace, tr4.y + lineSpace);
        while (start4.x + lineSpace > bl4.x) {
          starts.add(start4);
          Point end4 = new Point(start4.x, bl4.y - lineSpace);
          ends.add(end4);
          start4 = new Point(start4.x - interval, start4.y);
        }
        break;
      // rbl: horizontal lines running right to left, stacked upward from the bottom.
      case "rbl":
        Point br5 = new Point(x + w, y + h);
        Point tl5 = new Point(x, y);
        Point start5 = new Point(br5.x - lineSpace, br5.y - lineSpace);
        while (start5.y + lineSpace > tl5.y) {
          starts.add(start5);
          Point end5 = new Point(tl5.x + lineSpace, start5.y);
          ends.add(end5);
          start5 = new Point(start5.x, start5.y - interval);
        }
        break;
      // rbt: vertical lines running bottom to top, stepping left from the right edge.
      case "rbt":
        Point br6 = new Point(x + w, y + h);
        Point tl6 = new Point(x, y);
        Point start6 = new Point(br6.x - lineSpace, br6.y - lineSpace);
        while (start6.x + lineSpace > tl6.x) {
          starts.add(start6);
          Point end6 = new Point(start6.x, tl6.y + lineSpace);
          ends.add(end6);
          start6 = new Point(start6.x - interval, start6.y);
        }
        break;
      // lbr: horizontal lines running left to right, stacked upward from the bottom.
      case "lbr":
        Point bl7 = new Point(x, y + h);
        Point tr7 = new Point(x + w, y);
        Point start7 = new Point(bl7.x + lineSpace, bl7.y - lineSpace);
        while (start7.y + lineSpace > tr7.y) {
          starts.add(start7);
          Point end7 = new Point(tr7.x - lineSpace, start7.y);
          ends.add(end7);
          start7 = new Point(start7.x, start7.y - interval);
        }
        break;
      // lbt: vertical lines running bottom to top, stepping right.
      case "lbt":
        Point bl8 = new Point(x, y + h);
        Point tr8 = new Point(x + w, y);
        Point start8 = new Point(bl8.x + lineSpace, bl8.y - lineSpace);
        while (start8.x - lineSpace < tr8.x) {
          starts.add(start8);
          Point end8 = new Point(start8.x, tr8.y + lineSpace);
          ends.add(end8);
          start8 = new Point(start8.x + interval, start8.y);
        }
        break;
    }

    // Odd-numbered lines are walked end to start, so each line begins on the side where the
    // previous one finished: s0, e0, e1, s1, s2, e2. An unmatched key leaves both lists empty and
    // gives an empty path.
    ArrayList<Point> lawnmowerPath = new ArrayList<>();
    for (int i = 0; i < starts.size(); i++) {
      if (i % 2 == 0) {
        lawnmowerPath.add(starts.get(i));
        lawnmowerPath.add(ends.get(i));
      } else {
        lawnmowerPath.add(ends.get(i));
        lawnmowerPath.add(starts.get(i));
      }

    }

    return lawnmowerPath;
  }

  /**
   * Each pixel point becomes a Waypoint indexed by its list position and placed through MapHelper;
   * every waypoint gets height 10 and speed 5.
   */
  public static ArrayList<Waypoint> toWaypoints(ArrayList<Point> points) {
    ArrayList<Waypoint> waypoints = new ArrayList<>();
    for (int i = 0, len = points.size(); i < len; i++) {
      Waypoint pin = new Waypoint();
      pin.setIndex(i);
      pin.setPosition(MapHelper.getInstance().toLatLng(points.get(i)));
      pin.setHeight(10d);
      pin.setSpeed(5d);
      waypoints.add(pin);
    }
    return waypoints;
  }

  /**
   * rotateAround creates new Points, so the input list and its points are left unchanged; angle is
   * in degrees.
   */
  public static ArrayList<Point> rotatePoints(ArrayList<Point> points, Point center, float angle) {
    ArrayList<Point> rotatedPoints = new ArrayList<>();
    for (int i = 0, len = points.size(); i < len; i++) {
      rotatedPoints.add(rotateAround(points.get(i), center, angle));
    }
    return rotatedPoints;
  }

  /**
   *  区域所在纬度上每米对应的屏幕像素数
   *
   *  @param  bounds
   *  		包裹着XY范围和尺寸
   */
  private static double pixelsPerMeter(ViewBounds bounds) {

    // Scale comes from the top edge only: the longitude span between its ends, converted through
    // MapHelper, divided by the width gives degrees per pixel.
    Point tl = new Point(bounds.getX(), bounds.getY());
    Point tr = new Point(bounds.getX() + bounds.getWidth(), bounds.getY());

    LatLng tlCoord = MapHelper.getInstance().toLatLng(tl);
    LatLng trCoord = MapHelper.getInstance().toLatLng(tr);

    double lngDiff = trCoord.longitude - tlCoord.longitude;

    double pixelDegrees = lngDiff / bounds.getWidth();

    // Degrees per meter over degrees per pixel gives pixels per meter: 1e-5 deg/m against 2e-6
    // deg/px is 5 px/m. Zero width makes 0/0 = NaN, and Math.round(NaN) is 0, so callers then get
    // an interval of 0.
    return degreesPerMeterAt(tlCoord.latitude) / pixelDegrees;
  }

  /**
   *  将每个XY转换为经纬度数组，这样就可以添加到一个多边形标注里了
   */
  private static ArrayList<LatLng> toLatLngs(ArrayList<Point> points) {
    // One LatLng per point in the same order, so the polygon outline follows the list.
    ArrayList<LatLng> latLngs = new ArrayList<>();

    int len = points.size();
    for (int i = 0; i < len; i++) {
      LatLng latLng = MapHelper.getInstance().toLatLng(points.get(i));
      latLngs.add(latLng);
    }
    return latLngs;
  }

}
