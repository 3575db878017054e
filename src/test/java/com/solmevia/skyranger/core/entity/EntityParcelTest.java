/*
 * Round-trips Call, Reply and Callback through an Android Parcel under Robolectric and checks that
 * every field survives. roundTrip writes a marker int after the value and reads it back after
 * createFromParcel. A reader that consumes more or fewer bytes than the writer produced then fails
 * the test. The call test also shows a newer protocol version being flagged, with its body
 * skipped.
 */
package com.solmevia.skyranger.core.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;

import com.solmevia.mscoreshare.api.MsCoreInitService;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ServiceWrapper;
import com.solmevia.skyranger.exception.IPCException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityParcelTest {
    /**
     * For example, if a value writes N bytes and then 77 follows, reading the value must leave the
     * position exactly at 77, or readInt returns something else.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.writeInt(77);
        // Rewinds to the start, so createFromParcel reads what writeToParcel wrote.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        assertEquals("the next value in the parcel", 77, parcel.readInt());
        parcel.recycle();
        return copy;
    }

    /**
     * A plain String parameter and a TYPE_CALLBACK parameter carrying the long 5L, shared by the
     * call and callback tests.
     */
    private static ParameterWrapper[] parameters() {
        return new ParameterWrapper[]{ParameterWrapper.obtain().setParameterName("java.lang.String").setData("x"),
            ParameterWrapper.obtain().setParameterName("a.Listener").setType(ParameterWrapper.TYPE_CALLBACK).setData(5L)};
    }

    @Test
    public void callKeepsEverythingAndANewerProtocolIsFlaggedAndSkipped() {
        // A Binder written and read in the same process comes back as the same object, which the
        // assertSame on the client binder relies on.
        Binder binder = new Binder();
        ComponentName host = new ComponentName("h", "h.P");
        Call call = Call.obtain().setServiceWrapper(ServiceWrapper.obtain().setTimeStamp(9L).setServiceInterfaceClass(MsCoreInitService.class)
                .setServiceName("h.Impl").setCallerPackageName("c").setCallerProcessName("c:p").setCrossApp(true).setType(1))
            .setMethodWrapper(MethodWrapper.obtain().setMethodName("getSingle").setVoid(true).setPid(3))
            .setParameterWrappers(parameters()).setRemoteComponentName(host).setClientBinder(binder);
        Call copy = roundTrip(call, Call.CREATOR);
        ServiceWrapper service = copy.getServiceWrapper();
        assertEquals(9L, service.getTimeStamp());
        assertSame(MsCoreInitService.class, service.getServiceInterfaceClass());
        // getName returns what setServiceName stored. Four fields are joined into one string so
        // one assertion checks them all.
        assertEquals("h.Impl c c:p 1", service.getName() + " " + service.getCallerPackageName() + " " + service.getCallerProcessName() + " " + service.getType());
        assertTrue(service.isCrossApp());
        assertEquals("getSingle", copy.getMethodWrapper().getName());
        assertEquals(3, copy.getMethodWrapper().getPid());
        assertEquals("x", copy.getParameterWrappers()[0].getData());
        assertEquals(ParameterWrapper.TYPE_CALLBACK, copy.getParameterWrappers()[1].getType());
        assertEquals(5L, copy.getParameterWrappers()[1].getData());
        assertEquals(host, copy.getRemoteComponentName());
        assertSame(binder, copy.getClientBinder());
        assertFalse(copy.isProtocolInvalidFlag());

        // setProtocolVersion(3) changes the original call. Its copy sets isProtocolInvalidFlag and
        // leaves the service wrapper null, yet the marker check still passes, so the unread body
        // is skipped whole.
        Call newer = roundTrip(call.setProtocolVersion(3), Call.CREATOR);
        assertTrue(newer.isProtocolInvalidFlag());
        assertNull(newer.getServiceWrapper());
    }

    @Test
    public void replyKeepsTheFailureResultAndFlowParameters() {
        // The flow parameter array has a null first entry and an int[] second entry, and both
        // positions must come back as sent.
        Reply reply = roundTrip(Reply.obtain().setIPCException(new IPCException(52, "too new", "2")).setResult("r").setProtocolVersion(1)
            .setFlowParameterWrappers(new ParameterWrapper[]{null, ParameterWrapper.obtain().setParameterName("[I").setData(new int[]{4})}), Reply.CREATOR);
        assertEquals(52, reply.getIPCException().getErrorCode());
        assertEquals("too new", reply.getIPCException().getMessage());
        assertEquals("2", reply.getIPCException().getExtraErrorData());
        assertEquals("r", reply.getResult());
        assertEquals(1, reply.getProtocolVersion());
        assertNull(reply.getFlowParameterWrappers()[0]);
        assertArrayEquals(new int[]{4}, (int[]) reply.getFlowParameterWrappers()[1].getData());
        // A reply with no exception set reads back with a null IPCException.
        assertNull(roundTrip(Reply.obtain().setResult(7), Reply.CREATOR).getIPCException());
    }

    @Test
    public void callbackKeepsItsTargetMethodAndArguments() {
        // The oneway flag is set on the MethodWrapper but read through the callback's own
        // isOneway.
        Callback callback = roundTrip(Callback.obtain().setTimeStamp(11L).setMethodWrapper(MethodWrapper.obtain().setMethodName("onMain").setVoid(true).setOneway(true))
            .setParameterWrappers(parameters()).setCallerProcessName("h").setProtocolVersion(1), Callback.CREATOR);
        assertEquals(11L, callback.getTimeStamp());
        assertEquals("onMain", callback.getMethodWrapper().getName());
        assertTrue(callback.isOneway());
        assertEquals("x", callback.getParameterWrappers()[0].getData());
        assertEquals("h", callback.getCallerProcessName());
        assertEquals(1, callback.getProtocolVersion());
    }
}
