package app.dynamics;

import android.graphics.RectF;

import vecmath.Vec2;
import physics.Body;

/**
 * Keeps the body inside limits. bounds is limits shrunk by the anchor and the body size. It
 * must be non-null whenever limits is non-empty.
 */
public abstract class BoundedAction<T> extends DynamicAction<T> {
  public RectF bounds;
  public int mBoundsFlags = 0;
  public int COLLISION_MODE = 0;
  public boolean mHorizontalBlocked = false;
  public boolean mVerticalBlocked = false;
  public Body boundsBody = null;
  public Vec2 mBorderCenter = null;
  public float restitution = 0.75f;
  public RectF limits = null;

  @Override
  public final void setSize(float width, float height) {
    super.setSize(width, height);
    Body body = boundsBody;
    if (null == body) {
      return;
    }
    body.width = this.body.width;
    body.height = this.body.height;
    body.refreshMass();
    if (body.property == 1) {
      float cx = body.width * 0.5f;
      float cy = body.height * 0.5f;
      Vec2 he = body.halfExtents;
      he.x = cx;
      he.y = cy;
      body.sweepCenter.set(body.position);
      body.sweepCenter.add(body.halfExtents);
    }
  }

  // Collision mode 0 clamps to the bounds, 1 bounces back, 2 follows a border body
  @Override
  public final void updateOffset() {
    // With no limits, or empty ones, only the base offset update runs.
    if (null != limits && !limits.isEmpty()) {
      updateBoundsFlags(body.position.x, body.position.y);
      switch (COLLISION_MODE) {
        case 0:
          // Mode 0 returns without calling the base update, because tempPos is already written.
          // Velocity is zeroed on each axis that is out of bounds.
          targetInfo.tempPos.x = body.position.x - body.localAnchor.x;
          targetInfo.tempPos.y = body.position.y - body.localAnchor.y;
          if (isOutOfHorizontal()) {
            body.linearVelocity.x = 0;
            targetInfo.tempPos.x = clampToBoundsX(body.position.x) -
                    body.localAnchor.x;
          }
          if (isOutOfVertical()) {
            body.linearVelocity.y = 0;
            targetInfo.tempPos.y = clampToBoundsY(body.position.y) -
                    body.localAnchor.y;
          }
          return;
        case 1: {
          // Mode 1 pulls the position back toward the crossed edge by restitution, and then the
          // base update runs.
          body.position.x = bounceX(body.position.x);
          float posY = body.position.y;
          if ((mBoundsFlags & 2) != 0) {
            posY -= (posY - bounds.top) * restitution;
          } else if ((mBoundsFlags & 8) != 0) {
            posY -= (posY - bounds.bottom) * restitution;
          }
          body.position.y = posY;
          break;
        }
        case 2:
          targetInfo.tempPos.set(body.position);
          // Once an axis goes out of bounds it stays blocked and follows the border body. The flag
          // clears only in stop() or reset(). mBorderCenter must be non-null in this mode.
          if (!mHorizontalBlocked) {
            mBorderCenter.x = clampToBoundsX(targetInfo.tempPos.x);
          } else {
            targetInfo.tempPos.x = boundsBody.position.x;
          }
          if (isOutOfHorizontal()) {
            mHorizontalBlocked = true;
          }
          if (!mVerticalBlocked) {
            mBorderCenter.y = clampToBoundsY(targetInfo.tempPos.y);
          } else {
            targetInfo.tempPos.y = boundsBody.position.y;
          }
          if (isOutOfVertical()) {
            mVerticalBlocked = true;
          }
          updateVelocity(targetInfo.tempPos);
          break;
        default:
          break;
      }
    }
    super.updateOffset();
  }

  @Override
  public final void updateStartState() {
    super.updateStartState();
    if (bounds != null) {
      // For example, with limits left 0 and right 10, width 2 and anchor x 0.5, the bounds run
      // from 0.5 to 8.5.
      bounds.set(limits.left + body.localAnchor.x,
              limits.top + body.localAnchor.y,
              limits.right - (body.width - body.localAnchor.x),
              limits.bottom - (body.height - body.localAnchor.y));
    }
    if (COLLISION_MODE == 2) {
      if (null == boundsBody) {
        boundsBody = getOrCreateBody("BoundsCollision", null);
      } else {
        boundsBody.linearDamping = body.linearDamping;
        if (boundsBody.type != 0) {
          boundsBody.linearVelocity.x = body.linearVelocity.x;
          boundsBody.linearVelocity.y = body.linearVelocity.y;
        }
        boundsBody.setPosition(body.position);
      }
      boundsBody.awake = true;
      updateBoundsFlags(body.position.x, body.position.y);
      mHorizontalBlocked = isOutOfHorizontal();
      mVerticalBlocked = isOutOfVertical();
      mBorderCenter.x = clampToBoundsX(body.position.x);
      mBorderCenter.y = clampToBoundsY(body.position.y);
      applyBoundsSpring();
    }
  }

  /**
   * The spring is attached lazily. In mode 2 it pulls the border body toward the clamped center;
   * otherwise it acts on body.
   */
  public boolean applyBoundsSpring() {
    if (null == springNode) {
      attachSpring();
    }
    if (null != springNode) {
      if (COLLISION_MODE == 2) {
        springNode.attachBody(boundsBody);
        springNode.setAnchor(mBorderCenter);
      } else {
        springNode.attachBody(body);
      }
      return true;
    }
    return false;
  }

  public void updateVelocity(Vec2 pos) {
    body.setPosition(pos);
    if (null != springNode) {
      springNode.setAnchor(mBorderCenter);
      boundsBody.setPosition(pos);
    }
  }

  // Flags: 1 left, 2 top, 4 right, 8 bottom of the bounds
  public final void updateBoundsFlags(float x, float y) {
    mBoundsFlags = 0;
    if (x < bounds.left) {
      mBoundsFlags |= 1;
    } else if (x > bounds.right) {
      mBoundsFlags |= 4;
    }
    if (y < bounds.top) {
      mBoundsFlags |= 2;
    } else if (y > bounds.bottom) {
      mBoundsFlags |= 8;
    }
  }

  public final float clampToBoundsX(float value) {
    if (null == limits || limits.isEmpty()) {
      return value;
    }
    if (value < bounds.left) {
      return bounds.left;
    }
    if (value > bounds.right) {
      return bounds.right;
    }
    return value;
  }

  public final float clampToBoundsY(float value) {
    if (null == limits || limits.isEmpty()) {
      return value;
    }
    if (value < bounds.top) {
      return bounds.top;
    }
    if (value > bounds.bottom) {
      return bounds.bottom;
    }
    return value;
  }

  /**
   * Moves the value toward the crossed edge by restitution. For example, with left 0, a value of
   * -4 and restitution 0.75, the result is -1.
   */
  public final float bounceX(float value) {
    if ((mBoundsFlags & 1) != 0) {
      value -= (value - bounds.left) * restitution;
    } else if ((mBoundsFlags & 4) != 0) {
      value -= (value - bounds.right) * restitution;
    }
    return value;
  }

  /** Moves the value toward the crossed top or bottom edge by restitution. */
  public final float bounceY(float value) {
    if ((mBoundsFlags & 2) != 0) {
      value -= (value - bounds.top) * restitution;
    } else if ((mBoundsFlags & 8) != 0) {
      value -= (value - bounds.bottom) * restitution;
    }
    return value;
  }

  public final boolean isOutOfHorizontal() {
    return (mBoundsFlags & 1) != 0 || (mBoundsFlags & 4) != 0;
  }

  public final boolean isOutOfVertical() {
    return (mBoundsFlags & 2) != 0 || (mBoundsFlags & 8) != 0;
  }

  @Override
  public void reset() {
    super.reset();
    mBoundsFlags = 0;
    mHorizontalBlocked = false;
    mVerticalBlocked = false;
    // super.reset() has already run stop(), which put the border body to sleep. A later start
    // in mode 2 makes a new one in the world.
    engine.removeNode(boundsBody);
    boundsBody = null;
  }

  @Override
  public boolean stop() {
    if (boundsBody != null) {
      boundsBody.awake = false;
    }
    mBoundsFlags = 0;
    mHorizontalBlocked = false;
    mVerticalBlocked = false;
    return super.stop();
  }
}
