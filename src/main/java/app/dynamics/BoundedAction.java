package app.dynamics;

import android.graphics.RectF;

import geometry.Vec2;
import physics.Body;

/**
 * Keeps the body inside mLimits. mBounds is mLimits shrunk by the anchor and the body size. It
 * must be non-null whenever mLimits is non-empty.
 */
public abstract class BoundedAction<T> extends DynamicAction<T> {
  public RectF mBounds;
  public int mBoundsFlags = 0;
  public int mCollisionMode = 0;
  public boolean mHorizontalBlocked = false;
  public boolean mVerticalBlocked = false;
  public Body mBorderBody = null;
  public Vec2 mBorderCenter = null;
  public float mRestitution = 0.75f;
  public RectF mLimits = null;

  @Override
  public final void setSize(float width, float height) {
    super.setSize(width, height);
    Body body = mBorderBody;
    if (null == body) {
      return;
    }
    body.width = mBody.width;
    body.height = mBody.height;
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
    if (null != mLimits && !mLimits.isEmpty()) {
      updateBoundsFlags(mBody.position.x, mBody.position.y);
      switch (mCollisionMode) {
        case 0:
          // Mode 0 returns without calling the base update, because tempPos is already written.
          // Velocity is zeroed on each axis that is out of bounds.
          targetInfo.tempPos.x = mBody.position.x - mBody.localAnchor.x;
          targetInfo.tempPos.y = mBody.position.y - mBody.localAnchor.y;
          if (isOutOfHorizontal()) {
            mBody.linearVelocity.x = 0;
            targetInfo.tempPos.x = clampToBoundsX(mBody.position.x) -
                    mBody.localAnchor.x;
          }
          if (isOutOfVertical()) {
            mBody.linearVelocity.y = 0;
            targetInfo.tempPos.y = clampToBoundsY(mBody.position.y) -
                    mBody.localAnchor.y;
          }
          return;
        case 1: {
          // Mode 1 pulls the position back toward the crossed edge by mRestitution, and then the
          // base update runs.
          mBody.position.x = bounceX(mBody.position.x);
          float posY = mBody.position.y;
          if ((mBoundsFlags & 2) != 0) {
            posY -= (posY - mBounds.top) * mRestitution;
          } else if ((mBoundsFlags & 8) != 0) {
            posY -= (posY - mBounds.bottom) * mRestitution;
          }
          mBody.position.y = posY;
          break;
        }
        case 2:
          targetInfo.tempPos.set(mBody.position);
          // Once an axis goes out of bounds it stays blocked and follows the border body. The flag
          // clears only in stop() or reset(). mBorderCenter must be non-null in this mode.
          if (!mHorizontalBlocked) {
            mBorderCenter.x = clampToBoundsX(targetInfo.tempPos.x);
          } else {
            targetInfo.tempPos.x = mBorderBody.position.x;
          }
          if (isOutOfHorizontal()) {
            mHorizontalBlocked = true;
          }
          if (!mVerticalBlocked) {
            mBorderCenter.y = clampToBoundsY(targetInfo.tempPos.y);
          } else {
            targetInfo.tempPos.y = mBorderBody.position.y;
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
    if (mBounds != null) {
      // For example, with limits left 0 and right 10, width 2 and anchor x 0.5, the bounds run
      // from 0.5 to 8.5.
      mBounds.set(mLimits.left + mBody.localAnchor.x,
              mLimits.top + mBody.localAnchor.y,
              mLimits.right - (mBody.width - mBody.localAnchor.x),
              mLimits.bottom - (mBody.height - mBody.localAnchor.y));
    }
    if (mCollisionMode == 2) {
      if (null == mBorderBody) {
        mBorderBody = getOrCreateBody("BoundsCollision", null);
      } else {
        mBorderBody.linearDamping = mBody.linearDamping;
        if (mBorderBody.type != 0) {
          mBorderBody.linearVelocity.x = mBody.linearVelocity.x;
          mBorderBody.linearVelocity.y = mBody.linearVelocity.y;
        }
        mBorderBody.setPosition(mBody.position);
      }
      mBorderBody.awake = true;
      updateBoundsFlags(mBody.position.x, mBody.position.y);
      mHorizontalBlocked = isOutOfHorizontal();
      mVerticalBlocked = isOutOfVertical();
      mBorderCenter.x = clampToBoundsX(mBody.position.x);
      mBorderCenter.y = clampToBoundsY(mBody.position.y);
      applyBoundsSpring();
    }
  }

  /**
   * The spring is attached lazily. In mode 2 it pulls the border body toward the clamped center;
   * otherwise it acts on mBody.
   */
  public boolean applyBoundsSpring() {
    if (null == mSpringNode) {
      attachSpring();
    }
    if (null != mSpringNode) {
      if (mCollisionMode == 2) {
        mSpringNode.attachBody(mBorderBody);
        mSpringNode.setAnchor(mBorderCenter);
      } else {
        mSpringNode.attachBody(mBody);
      }
      return true;
    }
    return false;
  }

  public void updateVelocity(Vec2 pos) {
    mBody.setPosition(pos);
    if (null != mSpringNode) {
      mSpringNode.setAnchor(mBorderCenter);
      mBorderBody.setPosition(pos);
    }
  }

  // Flags: 1 left, 2 top, 4 right, 8 bottom of the bounds
  public final void updateBoundsFlags(float x, float y) {
    mBoundsFlags = 0;
    if (x < mBounds.left) {
      mBoundsFlags |= 1;
    } else if (x > mBounds.right) {
      mBoundsFlags |= 4;
    }
    if (y < mBounds.top) {
      mBoundsFlags |= 2;
    } else if (y > mBounds.bottom) {
      mBoundsFlags |= 8;
    }
  }

  public final float clampToBoundsX(float value) {
    if (null == mLimits || mLimits.isEmpty()) {
      return value;
    }
    if (value < mBounds.left) {
      return mBounds.left;
    }
    if (value > mBounds.right) {
      return mBounds.right;
    }
    return value;
  }

  public final float clampToBoundsY(float value) {
    if (null == mLimits || mLimits.isEmpty()) {
      return value;
    }
    if (value < mBounds.top) {
      return mBounds.top;
    }
    if (value > mBounds.bottom) {
      return mBounds.bottom;
    }
    return value;
  }

  /**
   * Moves the value toward the crossed edge by mRestitution. For example, with left 0, a value of
   * -4 and restitution 0.75, the result is -1.
   */
  public final float bounceX(float value) {
    if ((mBoundsFlags & 1) != 0) {
      value -= (value - mBounds.left) * mRestitution;
    } else if ((mBoundsFlags & 4) != 0) {
      value -= (value - mBounds.right) * mRestitution;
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
    // super.reset() has already run stop(), which put the border body to sleep.
    mEngine.removeNode(mBorderBody);
  }

  @Override
  public boolean stop() {
    if (mBorderBody != null) {
      mBorderBody.awake = false;
    }
    mBoundsFlags = 0;
    mHorizontalBlocked = false;
    mVerticalBlocked = false;
    return super.stop();
  }
}
