package app.main;

import com.zunhr.MainActivity;

public final class ClaimDeviceRequest extends d3.g_2 implements j3.p_2 {
    public final MainActivity activity;
    public final String baseUrl;
    public final String token;

    public ClaimDeviceRequest(MainActivity mainActivity, String baseUrl, String token, b3.e_2 continuation) {
        super(continuation);
        this.activity = mainActivity;
        this.baseUrl = baseUrl;
        this.token = token;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        // Each run goes through a fresh copy bound to the given continuation, keeping baseUrl and
        // token.
        return ((ClaimDeviceRequest) j((r3.v_2) obj, (b3.e_2) obj2)).o(z2.h_2.a);
    }

    @Override
    public final b3.e_2 j(Object obj, b3.e_2 continuation) {
        return new ClaimDeviceRequest(this.activity, this.baseUrl, this.token, continuation);
    }

    @Override
    public final Object o(Object obj) {
        a0.f_2.u(obj);
        return this.activity.getApi().request(this.baseUrl + "/api/devices/claim", "POST", null, this.token);
    }
}
