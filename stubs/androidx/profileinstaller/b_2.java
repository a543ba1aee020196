// Stand-in for the shortened profile writer (DeviceProfileWriter, whose callback field the served
// library keeps private): the diagnostics callback (b) that its results go to.
package androidx.profileinstaller;

public class b_2 {
    public final ProfileInstaller.DiagnosticsCallback b;

    public b_2(ProfileInstaller.DiagnosticsCallback diagnostics) {
        b = diagnostics;
    }
}
