// Stand-in for the support-v4 classes that Glide 3.7.0 names (not used by this app): lets Glide link; never instantiated.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
