package app.dynamics;

import android.util.Log;
import android.view.View;

import com.google.gson.internal.a_2;

import geometry.Vec2;
import physics.Body;
import physics.Spring;
import physics.World;

/**
 * Base for a physics-driven animation of one or two float properties of a target. Pixel values are
 * divided by a_2.n on the way into the body and multiplied by it on the way out.
 */
public abstract class DynamicAction<T> {
  public Object mTarget;
  public FloatProperty[] mProperties;
  public Body mBody;
  public DynamicItem targetInfo;
  public boolean isRunning = false;
  public boolean mAttached = false;
  public AnimationController mEngine = null;
  public Spring mSpringNode = null;
  public Spring.SpringConfig mSpringConfig;
  public Vec2 mStartValue = null;
  public Vec2 mStartVel = null;
  public boolean mExplicitlySet = false;
  /**
   * -1 means unset. updateStartState applies mDamping only when it is set, and stop restores
   * mOriginDamping only when that is set.
   */
  public float mDamping = -1.0f;
  public float mOriginDamping = -1f;
  public Runnable mStartRunnable, mEndRunnable;

  public abstract int getType();

  public void flagBody(Body body) {
    if (mSpringConfig != null) {
      body.awake = true;
    }
  }

  /**
   * Builds a second body that mirrors mBody. With a null body a new node is added; otherwise the
   * given body is resized to mBody. Either way it leaves the body asleep, so the caller decides
   * when it moves.
   */
  public final Body getOrCreateBody(String id, Body body) {
    if (null == body) {
      body = mEngine.addNode(mBody.position, mBody.type, mBody.property,
              mBody.width, mBody.height, id);
    } else {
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
        body.sweepCenter.add(he);
      }
    }
    body.linearDamping = mBody.linearDamping;
    // Velocity is copied only when the body's type is not 0.
    if (body.type != 0) {
      body.linearVelocity.x = mBody.linearVelocity.x;
      body.linearVelocity.y = mBody.linearVelocity.y;
    }
    body.setPosition(mBody.position);
    body.awake = false;
    return body;
  }

  public void syncBody() {
    if (mSpringConfig != null) {
      mSpringConfig.body = mBody;
    }
  }

  /**
   * Each velocity axis must be below a_2.m. With a spring attached, the sum of the x and y
   * distances from the anchor must also be below a_2.m.
   */
  public boolean isStable() {
    boolean stable = Math.abs(mBody.linearVelocity.x) < a_2.m &&
            Math.abs(mBody.linearVelocity.y) < a_2.m;
    Vec2 current = mBody.position;
    if (stable && null != mSpringNode) {
      float distanceX = Math.abs(mSpringNode.body.anchor.x - current.x);
      float distanceY = Math.abs(mSpringNode.body.anchor.y - current.y);
      stable = (distanceX + distanceY) < a_2.m;
    }
    return stable;
  }

  public final float getCurrentValue() {
    // -1 is returned when no properties are set, so it cannot be told apart from a real -1 value.
    if (mProperties == null) {
      return -1f;
    } else {
      return mProperties[0].getValue(targetInfo);
    }
  }

  // Moves the body to the start value, converted from pixels to meters
  public void computeTarget() {
    Vec2 pos = targetInfo.tempPos;
    float scale = mProperties[0].minVisibleChange;
    float posX = mStartValue.x / a_2.n + mBody.localAnchor.x;
    float posY = (mStartValue.y / a_2.n + mBody.localAnchor.y) / scale;
    pos.x = posX / scale;
    pos.y = posY;
    mBody.setPosition(pos);
  }

  public void applyProperties() {
    updateOffset();
    mProperties[0].setValue(targetInfo, mProperties[0].minVisibleChange
            * (a_2.n * targetInfo.tempPos.x));
    if (mProperties[1] != null) {
      mProperties[1].setValue(targetInfo, mProperties[1].minVisibleChange
              * (a_2.n * targetInfo.tempPos.y));
    }
  }

  public void updateOffset() {
    targetInfo.tempPos.x = mBody.position.x - mBody.localAnchor.x;
    targetInfo.tempPos.y = mBody.position.y - mBody.localAnchor.y;
  }

  /**
   * Attaches at most once. mAttached stays false when addNode returns null, so a later call can
   * try again.
   */
  public final boolean attachSpring() {
    if (!mAttached) {
      mSpringNode = addNode(mSpringConfig, mBody);
      if (mSpringNode != null) {
        mAttached = true;
        return true;
      }
    }
    return false;
  }

  /**
   * Inserts the new spring at the head of the world's doubly linked spring list. height counts the
   * springs in that list.
   */
  public final Spring addNode(Spring.SpringConfig config, Body body) {
    if (null == config || null == body) {
      return null;
    }
    config.anchor.set(body.sweepCenter);
    Spring node = new Spring(mEngine.animationList.gravity, config);
    World holder = mEngine.animationList;
    node.prevSpring = null;
    node.nextSpring = holder.firstSpring;
    if (holder.firstSpring != null) {
      holder.firstSpring.prevSpring = node;
    }
    holder.firstSpring = node;
    holder.height++;
    return node;
  }

  /**
   * Unlinks the node from the list and moves the head forward if the node was first. The spring's
   * body is detached on both sides. Does nothing while the list count is 0.
   */
  public final void removeNode(Spring node) {
    World holder = mEngine.animationList;
    if (holder.height > 0 && node != null) {
      if (node.prevSpring != null) {
        node.prevSpring.nextSpring = node.nextSpring;
      }
      if (node.nextSpring != null) {
        node.nextSpring.prevSpring = node.prevSpring;
      }
      if (node == holder.firstSpring) {
        holder.firstSpring = node.nextSpring;
      }
      Spring.SpringConfig config = node.body;
      Body body = config.body;
      if (body != null) {
        body.spring = null;
        config.body = null;
      }
      holder.height--;
    }
  }

  /**
   * Width and height are stored in pixels on targetInfo and divided by a_2.n on the body. For
   * property 1, sweepCenter is set to position plus the new half extents.
   */
  public void setSize(float width, float height) {
    if (null != targetInfo) {
      targetInfo.width = width;
      targetInfo.height = height;
    }
    Body body = mBody;
    if (null == body) {
      return;
    }
    body.width = width / a_2.n;
    body.height = height / a_2.n;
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

  /**
   * Runs only once per action, because it is skipped when mBody is already set. It also needs
   * mProperties[0] and mEngine. Actions on the same target share one DynamicItem.
   */
  public final void bindTarget() {
    if (mEngine != null && mProperties[0] != null && mBody == null) {
      DynamicItem info = null;
      Object target = mTarget;
      // Share the item of another action on the same target
      for (DynamicAction action : mEngine.pendingAnimations) {
        DynamicItem item = action.targetInfo;
        if (null != item && item.target == target) {
          info = item;
          break;
        }
      }
      // A View is measured at bind time. A target that is neither a View nor a DynamicItem gets a
      // fresh item of size a_2.n on each side.
      if (null == info) {
        if (target instanceof View) {
          View view = (View) target;
          info = new DynamicItem<>(target);
          info.width = view.getMeasuredWidth();
          info.height = view.getMeasuredHeight();
          float viewX = view.getX();
          float viewY = view.getY();
          Vec2 pos = info.startPos;
          pos.x = viewX;
          pos.y = viewY;
        } else if (target instanceof DynamicItem) {
          info = (DynamicItem) target;
        } else {
          info = new DynamicItem<>();
          info.width = info.height = a_2.n;
        }
      }
      targetInfo = info;
      // Share the body of another action on the same item and property type
      int type = mProperties[0].type;
      Body body = null;
      // A body is shared only when the item is identical and the body's property equals this
      // action's property type.
      for (DynamicAction action : mEngine.pendingAnimations) {
        DynamicItem item = action.targetInfo;
        if (null == item) {
          continue;
        }
        Body candidate = action.mBody;
        if (candidate != null && item == info && candidate.property == type) {
          body = candidate;
          break;
        }
      }
      if (body == null) {
        Vec2 pos = mEngine.animationList.gravity;
        pos.x = info.startPos.x / a_2.n;
        pos.y = info.startPos.y / a_2.n;
        String name;
        switch (type) {
          case 0:
            name = "custom";
            break;
          case 1:
            name = "position";
            break;
          case 2:
            name = "scale";
            break;
          case 3:
            name = "rotation";
            break;
          case 4:
            name = "alpha";
            break;
          default:
            name = "undefine";
            break;
        }
        body = mEngine.addNode(pos, 1, type, info.width / a_2.n, info.height / a_2.n, name);
        body.awake = true;
      }
      mBody = body;
      mOriginDamping = mBody.linearDamping;
      syncBody();
    }
  }

  /**
   * Unless setStartValue was called, the start value is read again from the properties on every
   * start. With one property, that value fills both axes.
   */
  public void updateStartState() {
    if (mDamping != -1.0f) {
      mBody.linearDamping = mDamping;
    }
    if (!mExplicitlySet) {
      mStartValue = new Vec2(0, 0);
      mStartValue.x = mProperties[0].getValue(targetInfo);
      mStartValue.y = mStartValue.x;
      if (mProperties[1] != null) {
        mStartValue.y = mProperties[1].getValue(targetInfo);
      }
    }
    Log.d("DynamicAnimator", "updateStartValue mStartValue =:" + mStartValue);
    computeTarget();
    Vec2 startVel = targetInfo.startVel;
    if (startVel != null) {
      // A single property with index other than 0 or -1 takes the y component of the item's
      // velocity. Otherwise it takes x on both axes. An item velocity replaces any value from
      // setStartVelocity.
      if (mProperties[1] == null) {
        int index = mProperties[0].index;
        if (index != 0 && index != -1) {
          mStartVel = new Vec2(startVel.y, startVel.y);
        } else {
          mStartVel = new Vec2(startVel.x, startVel.x);
        }
      } else {
        mStartVel = new Vec2(startVel);
      }
    }
    if (mStartVel != null) {
      Log.d("DynamicAnimator", "mStartVel =:" + mStartVel + ",mOriginLinearDamping =:" +
              mOriginDamping + ",pixelToMeter(mStartVel.mY) =:" +
              mStartVel.y / a_2.n);
      float velY = mStartVel.y / a_2.n;
      mBody.linearVelocity.x = mStartVel.x / a_2.n;
      mBody.linearVelocity.y = velY;
    }
  }

  /**
   * At least one value is needed. One value fills both axes, and extra values past the second are
   * ignored.
   */
  public final void setStartValue(float... values) {
    if (mStartValue == null) {
      mStartValue = new Vec2(0, 0);
    }
    if (values.length == 1) {
      mStartValue.y = mStartValue.x = values[0];
    } else {
      mStartValue.x = values[0];
      mStartValue.y = values[1];
    }
    mExplicitlySet = true;
  }

  public final void setStartVelocity(float... values) {
    if (mStartVel == null) {
      mStartVel = new Vec2(0, 0);
    }
    if (values.length == 1) {
      mStartVel.y = mStartVel.x = values[0];
    } else {
      mStartVel.x = values[0];
      mStartVel.y = values[1];
    }
  }

  /**
   * A pair is ordered by the first property's index. If that index is neither 0 nor 1, or the
   * count is not 1 or 2, mProperties keeps its earlier contents.
   */
  public final void setProperties(FloatProperty... properties) {
    int length = properties.length;
    if (mProperties == null) {
      mProperties = new FloatProperty[2];
    }
    if (length == 2) {
      FloatProperty property1 = properties[0];
      if (property1.index == 0) {
        mProperties[0] = property1;
        mProperties[1] = properties[1];
      } else if (property1.index == 1) {
        mProperties[1] = property1;
        mProperties[0] = properties[1];
      }
    } else if (length == 1) {
      mProperties[0] = properties[0];
      mProperties[1] = null;
    }
    bindTarget();
  }

  public final void initSpringConfig() {
    mSpringConfig = new Spring.SpringConfig();
    mSpringConfig.maxForce = 3.0f;
    mSpringConfig.damping = 0.4f;
  }

  public void reset() {
    if (mAttached) {
      removeNode(mSpringNode);
      mSpringNode = null;
      mAttached = false;
    }
    stop();
  }

  public final void setSpringParams(float maxForce, float damping) {
    if (mSpringConfig != null) {
      mSpringConfig.maxForce = maxForce;
      mSpringConfig.damping = damping;
      if (mSpringNode != null) {
        mSpringNode.body.maxForce = maxForce;
        mSpringNode.body.damping = damping;
      }
    }
  }

  /**
   * Returns false if the action is already running or the item still has a zero size after
   * measuring the View.
   */
  public boolean start() {
    if (this.isRunning) {
      return false;
    }
    if ((targetInfo.width <= 0 || targetInfo.height <= 0)) {
      Object target = mTarget;
      if (target instanceof View) {
        setSize(((View) mTarget).getWidth(), ((View) mTarget).getHeight());
      }
    }
    if (targetInfo.width == 0 || targetInfo.height == 0) {
      return false;
    }
    updateStartState();
    // Other actions are stopped, the frame callback is posted and onStart fires only when this
    // action is not already registered with a running clock.
    if (!(mEngine.animations.contains(this) && mEngine.isAnimClockRunning)) {
      // Stop other running actions on the same target and body
      for (int i = 0; i < mEngine.animations.size(); i++) {
        DynamicAction runningAnimation = mEngine.animations.valueAt(i);
        if (null == runningAnimation) {
          continue;
        }
        if (runningAnimation.mTarget == mTarget && runningAnimation.mBody == mBody
                && runningAnimation.stop()) {
          // A successful stop() removes that action from animations, which shifts later entries
          // down. Stepping back keeps the next entry from being skipped.
          i--;
        }
      }
      mEngine.animations.add(this);
      FrameScheduler frameScheduler = mEngine.frameScheduler;
      if (frameScheduler != null && !frameScheduler.scheduled && frameScheduler.controller != null) {
        // scheduled keeps the frame callback from being posted twice.
        frameScheduler.choreographer.postFrameCallback(frameScheduler.frameCallback);
        frameScheduler.scheduled = true;
      }
      mEngine.isAnimClockRunning = true;
      ActionListener endListener = null;
      if (mEngine.endListeners != null) {
        endListener = mEngine.endListeners.get(this);
      }
      if (endListener != null) {
        endListener.onStart();
      }
    }
    this.isRunning = true;
    if (mStartRunnable != null) {
      mStartRunnable.run();
    }
    return true;
  }

  public boolean stop() {
    if (!this.isRunning) {
      return false;
    }
    this.isRunning = false;
    // Type 3 (drag) keeps the item's velocity
    if (getType() != 3) {
      if (targetInfo.startVel != null) {
        targetInfo.startVel.setZero();
      }
    }
    if (null != mStartVel) {
      mStartVel.setZero();
    }
    // Velocity is cleared on both the body and mStartVel, so the next start begins at rest unless
    // a new velocity is supplied.
    mBody.linearVelocity.setZero();
    if (mOriginDamping != -1) {
      mBody.linearDamping = mOriginDamping;
    }
    // Only the spring's body link is cleared here. The spring stays in the world list until
    // reset() removes it.
    if (mAttached) {
      Spring.SpringConfig config = this.mSpringNode.body;
      Body body = config.body;
      if (body != null) {
        body.spring = null;
        config.body = null;
      }
    }
    mEngine.animations.remove(this);
    ActionListener endListener = null;
    if (mEngine.endListeners != null) {
      endListener = mEngine.endListeners.get(this);
    }
    if (endListener != null) {
      endListener.onStop(this);
    }
    if (mEndRunnable != null) {
      mEndRunnable.run();
    }
    return true;
  }

  @Override
  public final String toString() {
    String typeName;
    switch (getType()) {
      case 1:
        typeName = "Fling";
        break;
      case 2:
        typeName = "Restrict";
        break;
      case 3:
        typeName = "Drag";
        break;
      case 4:
        typeName = "Press";
        break;
      case 5:
        typeName = "Spring";
        break;
      default:
        typeName = "undefine";
        break;
    }
    return "Action{ type=" + typeName + ", mTarget =:" + mTarget + ", mBody =:" +
            mBody + "}@" + hashCode();
  }
}
