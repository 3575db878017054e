/*
 * Drives every animation frame from the Choreographer. Each call first steps the controller's
 * world, giving every awake body not of type 0 a force-based velocity change, damping, an optional
 * four-iteration soft spring, then a new position. It then applies each running action's
 * properties, calls its update listener and stops actions that report stable. Finally it reposts
 * itself while actions remain, or cancels and clears running when none do.
 */
package app.dynamics;

import android.util.ArraySet;
import android.view.Choreographer;

import com.google.gson.internal.SharedValues;

import java.util.HashMap;

import physics.Body;
import physics.Spring;
import physics.World;
import vecmath.Mat22;
import vecmath.Vec2;

public final class FrameLoop implements Choreographer.FrameCallback {
    public final FrameScheduler scheduler;

    public FrameLoop(FrameScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void doFrame(final long frameTimeNanos) {
        final FrameScheduler frame = scheduler;
        // Choreographer callbacks fire once, so the flag is cleared first; the repost at the end
        // then sees false and posts again.
        frame.scheduled = false;
        FrameScheduler.Host animationEngine = frame.host;
        if (animationEngine != null) {
            AnimationController engine = (AnimationController) animationEngine;
            World animationModel = engine.animationList;
            if (animationModel != null) {
                // step tick
                float freq = SharedValues.secondsPerFrame;
                for (Body m = animationModel.firstBody; m != null; m = m.nextBody) {
                    // Bodies of type 0 are never integrated, and sleeping bodies keep their state
                    // untouched.
                    if (m.awake && m.type != 0) {
                        Vec2 force = m.force;
                        // Turns force into a velocity change in place: dv = F × inverseMass × dt.
                        // Example: force (0, 500), inverseMass 1, dt 1/60 gives dv.y ≈ 8.33.
                        force.mul(m.inverseMass);
                        force.mul(freq);
                        Vec2 velocity = m.linearVelocity;
                        // Velocity gets dv before damping. With linearDamping 10 and dt 1/60 the
                        // factor below is 1 / (1 + 0.1667) ≈ 0.857.
                        velocity.add(force);

                        // apply damping
                        // exp(-c * dt) ~~ 1.0f / (1.0f + c * dt)
                        velocity.mul(1.0f / (m.linearDamping * freq + 1.0f));
                        Spring spring = m.spring;
                        Vec2 center = m.sweepCenter;
                        if (null != spring) {
                            // soft constraint: gamma and beta from the configured frequency and damping
                            Spring.SpringConfig config = spring.body;
                            Body anchorBody = config.body;
                            float mAA = spring.mAA = anchorBody.inverseMass;
                            // maxForce serves as the frequency here; dragConfig's 2,000,000 gives
                            // omega ≈ 12,566,371.
                            float omg = (float) (config.maxForce * 2.0f * Math.PI);
                            float mass = anchorBody.mass;
                            // c = 2 × m × damping × omega and k = m × omega² × dt, both from the
                            // anchor body's mass, so wSpeed = (c + k) × dt.
                            float c = 2.0f * mass * config.damping * omg;
                            float k = mass * omg * omg * freq;
                            float wSpeed = (c + k) * freq;
                            spring.wSpeed = wSpeed;
                            float gamma;
                            // A zero wSpeed, such as from zero mass, leaves gamma at 0 instead of
                            // dividing by zero.
                            if (wSpeed != 0.0f) {
                                gamma = 1.0f / wSpeed;
                            } else {
                                gamma = 0.0f;
                            }
                            // From here wSpeed holds gamma, which the iterations multiply into the
                            // accumulated impulse; wPhase = k × gamma scales the position error.
                            spring.wSpeed = gamma;
                            spring.wPhase = k * gamma;

                            // invert the 2x2 effective mass matrix
                            Mat22 jm = spring.impulse;
                            Vec2 col1 = jm.col1;
                            // The diagonal becomes mAA + gamma while the off-diagonals keep what
                            // col2.x and col1.y held. Example with zero off-diagonals: mAA 1,
                            // gamma 0.5 gives det 2.25 and inverse diagonal 0.667. A zero det
                            // yields an all-zero inverse, so the iterations add nothing.
                            float ma = mAA + gamma;
                            col1.x = ma;
                            Vec2 col2 = jm.col2;
                            col2.y = ma;
                            float ax = col2.x;
                            float ay = col1.y;
                            float det = ma * ma - ax * ay;
                            if (det != 0.0f) {
                                det = 1.0f / det;
                            }
                            float inverse = col1.x = ma * det;
                            float negDet = -det;
                            col2.x = ax * negDet;
                            col1.y = negDet * ay;
                            col2.y = inverse;

                            // position error, scaled by beta
                            Vec2 anchorA = spring.anchorA;
                            // anchorA is reused as scratch: it ends as ((center − offset) −
                            // config.anchor) × wPhase.
                            anchorA.set(center);
                            Vec2 offset = spring.offset;
                            float ex = anchorA.x -= offset.x;
                            float ey = anchorA.y -= offset.y;
                            Vec2 target = config.anchor;
                            anchorA.x = ex - target.x;
                            anchorA.y = ey - target.y;
                            anchorA.mul(spring.wPhase);

                            // warm start with the accumulated impulse
                            float springMass = spring.mAA;
                            Vec2 anchorB = spring.anchorB;
                            // Warm starting adds the impulse kept in anchorB from earlier frames,
                            // scaled by the anchor body's inverse mass, not the stepped body's.
                            velocity.x = anchorB.x * springMass + velocity.x;
                            velocity.y = springMass * anchorB.y + velocity.y;

                            // 4 velocity iterations
                            int count = 0;
                            // Each pass computes λ = M⁻¹ × −(v + gamma × accumulated + scaled
                            // error), adds λ to anchorB and mAA × λ to the velocity.
                            // world.iteration serves as the counter and is left at 4.
                            while (true) {
                                animationModel.iteration = count;
                                if (count >= 4) {
                                    break;
                                }
                                Spring current = m.spring;
                                Vec2 jmpu = current.anchor;
                                Vec2 accumulated = current.anchorB;
                                jmpu.set(accumulated);
                                jmpu.mul(current.wSpeed);
                                jmpu.add(current.anchorA);
                                jmpu.add(velocity);
                                float vx = jmpu.x = -jmpu.x;
                                float vy = -jmpu.y;
                                jmpu.y = vy;
                                Mat22 matrix = current.impulse;
                                Vec2 first = matrix.col1;
                                float partX = first.x * vx;
                                Vec2 second = matrix.col2;
                                jmpu.x = second.x * vy + partX;
                                float partY = first.y * vx;
                                jmpu.y = second.y * vy + partY;
                                accumulated.add(jmpu);
                                jmpu.mul(current.mAA);
                                velocity.add(jmpu);
                                count = animationModel.iteration + 1;
                            }
                        }
                        float cx = center.x;
                        float x = center.x = velocity.x * freq + cx;
                        float cy = center.y;
                        float y = center.y = velocity.y * freq + cy;
                        Vec2 halfExtents = m.halfExtents;
                        // Position is integrated from the corrected velocity and stored as the
                        // corner: center (2, 3) with halfExtents (0.5, 0.5) gives (1.5, 2.5).
                        float px = x - halfExtents.x;
                        float py = y - halfExtents.y;
                        Vec2 position = m.position;
                        position.x = px;
                        position.y = py;
                        // Zeroing means forces last one step, so actions must add them every
                        // frame.
                        force.setZero();
                    }
                }
            }

            // spring-run render
            final ArraySet<DynamicAction> animations = engine.animations;
            for (int i = 0; i < animations.size(); i++) {
                DynamicAction action = animations.valueAt(i);
                if (action != null) {
                    action.applyProperties();
                    // Read per action each frame, so listeners added while running take effect on
                    // the next frame.
                    final HashMap<DynamicAction, UpdateListener> updateListeners = engine.updateListeners;
                    UpdateListener listener;
                    if (null != updateListeners) {
                        listener = updateListeners.get(action);
                    } else {
                        listener = null;
                    }
                    if (null != listener) {
                        listener.onUpdate(action);
                    }
                    // A stable action is stopped only after its final values and listener call for
                    // this frame. Stepping back keeps the entry shifted into its slot from being skipped.
                    if (action.isStable() && action.stop()) {
                        i--;
                    }
                }
            }

            // stop-time render
            if (animations.isEmpty()) {
                FrameScheduler scheduler = engine.frameScheduler;
                if (null != scheduler && scheduler.scheduled) {
                    FrameLoop loop = scheduler.frameLoop;
                    scheduler.choreographer.removeFrameCallback(loop);
                    scheduler.scheduled = false;
                }
                engine.running = false;
            } else {
                FrameScheduler scheduler = engine.frameScheduler;
                if (null != scheduler && !scheduler.scheduled && scheduler.host != null) {
                    FrameLoop loop = scheduler.frameLoop;
                    scheduler.choreographer.postFrameCallback(loop);
                    scheduler.scheduled = true;
                }
            }
        }
    }
}
