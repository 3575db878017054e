package app.dynamics;

import android.util.Log;
import android.view.View;

import com.google.gson.internal.SharedValues;

import vecmath.Vec2;
import physics.Body;
import physics.Spring;
import physics.World;

/**
 * Base for a physics-driven animation of one or two float properties of a target. Pixel values are
 * divided by SharedValues.pixelsPerMeter on the way into the body and multiplied by it on the way out.
 */
public abstract class DynamicAction<T> {
  public Object target;
  public FloatProperty[] properties;
  public Body body;
  public DynamicItem targetInfo;
  public boolean running = false;
  public boolean attached = false;
  public AnimationController engine = null;
  public Spring springNode = null;
  public Spring.SpringConfig mSpringConfig;
  public Vec2 mStartValue = null;
  public Vec2 startVelocity = null;
  public boolean mExplicitlySet = false;
  /**
   * -1 means unset. updateStartState applies damping only when it is set, and stop restores
   * mOriginDamping only when that is set.
   */
  public float damping = -1.0f;
  public float mOriginDamping = -1f;
  public Runnable startCallback, endCallback;

  public abstract int getType();

  public void flagBody(Body body) {
    if (mSpringConfig != null) {
      body.awake = true;
    }
  }

  /**
   * Builds a second body that mirrors this.body. With a null body a new node is added; otherwise the
   * given body is resized to this.body. Either way it leaves the body asleep, so the caller decides
   * when it moves.
   */
  public final Body getOrCreateBody(String id, Body body) {
    if (null == body) {
      body = engine.addNode(this.body.position, this.body.type, this.body.property,
              this.body.width, this.body.height, id);
    } else {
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
        body.sweepCenter.add(he);
      }
    }
    body.linearDamping = this.body.linearDamping;
    // Velocity is copied only when the body's type is not 0.
    if (body.type != 0) {
      body.linearVelocity.x = this.body.linearVelocity.x;
      body.linearVelocity.y = this.body.linearVelocity.y;
    }
    body.setPosition(this.body.position);
    body.awake = false;
    return body;
  }

  public void syncBody() {
    if (mSpringConfig != null) {
      mSpringConfig.body = body;
    }
  }

  /**
   * Each velocity axis must be below SharedValues.restThreshold. With a spring attached, the sum of the x and y
   * distances from the anchor must also be below SharedValues.restThreshold.
   */
  public boolean isStable() {
    boolean stable = Math.abs(body.linearVelocity.x) < SharedValues.restThreshold &&
            Math.abs(body.linearVelocity.y) < SharedValues.restThreshold;
    Vec2 current = body.position;
    if (stable && null != springNode) {
      float distanceX = Math.abs(springNode.body.anchor.x - current.x);
      float distanceY = Math.abs(springNode.body.anchor.y - current.y);
      stable = (distanceX + distanceY) < SharedValues.restThreshold;
    }
    return stable;
  }

  public final float getCurrentValue() {
    // -1 is returned when no properties are set, so it cannot be told apart from a real -1 value.
    if (properties == null) {
      return -1f;
    } else {
      return properties[0].getValue(targetInfo);
    }
  }

  // Moves the body to the start value, converted from pixels to meters
  public void computeTarget() {
    Vec2 pos = targetInfo.tempPos;
    float scale = properties[0].minVisibleChange;
    float posX = mStartValue.x / SharedValues.pixelsPerMeter / scale + body.localAnchor.x;
    float posY = mStartValue.y / SharedValues.pixelsPerMeter / scale + body.localAnchor.y;
    pos.x = posX;
    pos.y = posY;
    body.setPosition(pos);
  }

  public void applyProperties() {
    updateOffset();
    properties[0].setValue(targetInfo, properties[0].minVisibleChange
            * (SharedValues.pixelsPerMeter * targetInfo.tempPos.x));
    if (properties[1] != null) {
      properties[1].setValue(targetInfo, properties[1].minVisibleChange
              * (SharedValues.pixelsPerMeter * targetInfo.tempPos.y));
    }
  }

  public void updateOffset() {
    targetInfo.tempPos.x = body.position.x - body.localAnchor.x;
    targetInfo.tempPos.y = body.position.y - body.localAnchor.y;
  }

  /**
   * Attaches at most once. attached stays false when addNode returns null, so a later call can
   * try again.
   */
  public final boolean attachSpring() {
    if (!attached) {
      springNode = addNode(mSpringConfig, body);
      if (springNode != null) {
        attached = true;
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
    Spring node = new Spring(engine.animationList.gravity, config);
    World holder = engine.animationList;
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
    World holder = engine.animationList;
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
   * Width and height are stored in pixels on targetInfo and divided by SharedValues.pixelsPerMeter on the body. For
   * property 1, sweepCenter is set to position plus the new half extents.
   */
  public void setSize(float width, float height) {
    if (null != targetInfo) {
      targetInfo.width = width;
      targetInfo.height = height;
    }
    Body body = this.body;
    if (null == body) {
      return;
    }
    body.width = width / SharedValues.pixelsPerMeter;
    body.height = height / SharedValues.pixelsPerMeter;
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
   * Runs only once per action, because it is skipped when body is already set. It also needs
   * properties[0] and engine. Actions on the same target share one DynamicItem.
   */
  public final void bindTarget() {
    if (engine != null && properties[0] != null && body == null) {
      DynamicItem info = null;
      Object target = this.target;
      // Share the item of another action on the same target
      for (DynamicAction action : engine.pendingAnimations) {
        DynamicItem item = action.targetInfo;
        if (null != item && item.target == target) {
          info = item;
          break;
        }
      }
      // A View is measured at bind time. A target that is neither a View nor a DynamicItem gets a
      // fresh item of size SharedValues.pixelsPerMeter on each side.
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
          info.width = info.height = SharedValues.pixelsPerMeter;
        }
      }
      targetInfo = info;
      // Share the body of another action on the same item and property type
      int type = properties[0].type;
      Body body = null;
      // A body is shared only when the item is identical and the body's property equals this
      // action's property type.
      for (DynamicAction action : engine.pendingAnimations) {
        DynamicItem item = action.targetInfo;
        if (null == item) {
          continue;
        }
        Body candidate = action.body;
        if (candidate != null && item == info && candidate.property == type) {
          body = candidate;
          break;
        }
      }
      if (body == null) {
        Vec2 pos = engine.animationList.gravity;
        pos.x = info.startPos.x / SharedValues.pixelsPerMeter;
        pos.y = info.startPos.y / SharedValues.pixelsPerMeter;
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
        body = engine.addNode(pos, 1, type, info.width / SharedValues.pixelsPerMeter, info.height / SharedValues.pixelsPerMeter, name);
        body.awake = true;
      }
      this.body = body;
      mOriginDamping = body.linearDamping;
      syncBody();
    }
  }

  /**
   * Unless setStartValue was called, the start value is read again from the properties on every
   * start. With one property, that value fills both axes.
   */
  public void updateStartState() {
    if (damping != -1.0f) {
      body.linearDamping = damping;
    }
    if (!mExplicitlySet) {
      mStartValue = new Vec2(0, 0);
      mStartValue.x = properties[0].getValue(targetInfo);
      mStartValue.y = mStartValue.x;
      if (properties[1] != null) {
        mStartValue.y = properties[1].getValue(targetInfo);
      }
    }
    Log.d("DynamicAnimator", "updateStartValue mStartValue =:" + mStartValue);
    computeTarget();
    Vec2 startVel = targetInfo.startVel;
    if (startVel != null) {
      // A single property with index other than 0 or -1 takes the y component of the item's
      // velocity. Otherwise it takes x on both axes. An item velocity replaces any value from
      // setStartVelocity.
      if (properties[1] == null) {
        int index = properties[0].index;
        if (index != 0 && index != -1) {
          startVelocity = new Vec2(startVel.y, startVel.y);
        } else {
          startVelocity = new Vec2(startVel.x, startVel.x);
        }
      } else {
        startVelocity = new Vec2(startVel);
      }
    }
    if (startVelocity != null) {
      Log.d("DynamicAnimator", "mStartVel =:" + startVelocity + ",mOriginLinearDamping =:" +
              mOriginDamping + ",pixelToMeter(mStartVel.mY) =:" +
              startVelocity.y / SharedValues.pixelsPerMeter);
      float velY = startVelocity.y / SharedValues.pixelsPerMeter;
      body.linearVelocity.x = startVelocity.x / SharedValues.pixelsPerMeter;
      body.linearVelocity.y = velY;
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
    if (startVelocity == null) {
      startVelocity = new Vec2(0, 0);
    }
    if (values.length == 1) {
      startVelocity.y = startVelocity.x = values[0];
    } else {
      startVelocity.x = values[0];
      startVelocity.y = values[1];
    }
  }

  /**
   * A pair is ordered by the first property's index. If that index is neither 0 nor 1, or the
   * count is not 1 or 2, properties keeps its earlier contents.
   */
  public final void setProperties(FloatProperty... properties) {
    int length = properties.length;
    if (this.properties == null) {
      this.properties = new FloatProperty[2];
    }
    if (length == 2) {
      FloatProperty property1 = properties[0];
      if (property1.index == 0) {
        this.properties[0] = property1;
        this.properties[1] = properties[1];
      } else if (property1.index == 1) {
        this.properties[1] = property1;
        this.properties[0] = properties[1];
      }
    } else if (length == 1) {
      this.properties[0] = properties[0];
      this.properties[1] = null;
    }
    bindTarget();
  }

  public final void initSpringConfig() {
    mSpringConfig = new Spring.SpringConfig();
    mSpringConfig.maxForce = 3.0f;
    mSpringConfig.damping = 0.4f;
  }

  public void reset() {
    if (attached) {
      removeNode(springNode);
      springNode = null;
      attached = false;
    }
    stop();
  }

  public final void setSpringParams(float maxForce, float damping) {
    if (mSpringConfig != null) {
      mSpringConfig.maxForce = maxForce;
      mSpringConfig.damping = damping;
      if (springNode != null) {
        springNode.body.maxForce = maxForce;
        springNode.body.damping = damping;
      }
    }
  }

  /**
   * Returns false if the action is already running or the item still has a zero size after
   * measuring the View.
   */
  public boolean start() {
    if (this.running) {
      return false;
    }
    if ((targetInfo.width <= 0 || targetInfo.height <= 0)) {
      Object target = this.target;
      if (target instanceof View) {
        setSize(((View) target).getWidth(), ((View) target).getHeight());
      }
    }
    if (targetInfo.width == 0 || targetInfo.height == 0) {
      return false;
    }
    // Other actions are stopped, the frame callback is posted and onStart fires only when this
    // action is not already registered with a running clock.
    if (!(engine.animations.contains(this) && engine.running)) {
      // Stop other running actions on the same target and body
      for (int i = 0; i < engine.animations.size(); i++) {
        DynamicAction runningAnimation = engine.animations.valueAt(i);
        if (null == runningAnimation) {
          continue;
        }
        if (runningAnimation.target == target && runningAnimation.body == body
                && runningAnimation.stop()) {
          // A successful stop() removes that action from animations, which shifts later entries
          // down. Stepping back keeps the next entry from being skipped.
          i--;
        }
      }
      // Set up after the others stopped: a stopped drag leaves its release velocity on the item
      // for this start, and its spring link on the shared body is already cleared.
      updateStartState();
      engine.animations.add(this);
      FrameScheduler frameScheduler = engine.frameScheduler;
      if (frameScheduler != null && !frameScheduler.scheduled && frameScheduler.host != null) {
        // scheduled keeps the frame callback from being posted twice.
        frameScheduler.choreographer.postFrameCallback(frameScheduler.frameLoop);
        frameScheduler.scheduled = true;
      }
      engine.running = true;
      ActionListener endListener = null;
      if (engine.endListeners != null) {
        endListener = engine.endListeners.get(this);
      }
      if (endListener != null) {
        endListener.onStart();
      }
    }
    this.running = true;
    if (startCallback != null) {
      startCallback.run();
    }
    return true;
  }

  public boolean stop() {
    if (!this.running) {
      return false;
    }
    this.running = false;
    // Type 3 (drag) keeps the item's velocity
    if (getType() != 3) {
      if (targetInfo.startVel != null) {
        targetInfo.startVel.setZero();
      }
    }
    if (null != startVelocity) {
      startVelocity.setZero();
    }
    // Velocity is cleared on both the body and startVelocity, so the next start begins at rest unless
    // a new velocity is supplied.
    body.linearVelocity.setZero();
    if (mOriginDamping != -1) {
      body.linearDamping = mOriginDamping;
    }
    // Only the spring's body link is cleared here. The spring stays in the world list until
    // reset() removes it.
    if (attached) {
      Spring.SpringConfig config = this.springNode.body;
      Body body = config.body;
      if (body != null) {
        body.spring = null;
        config.body = null;
      }
    }
    engine.animations.remove(this);
    ActionListener endListener = null;
    if (engine.endListeners != null) {
      endListener = engine.endListeners.get(this);
    }
    if (endListener != null) {
      endListener.onStop(this);
    }
    if (endCallback != null) {
      endCallback.run();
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
    return "Action{ type=" + typeName + ", mTarget =:" + target + ", mBody =:" +
            body + "}@" + hashCode();
  }
}
