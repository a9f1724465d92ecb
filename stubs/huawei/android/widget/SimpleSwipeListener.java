/* Stand-in for the phone maker's UI kit listener SimpleSwipeListener (huawei.android.widget); no registry serves it. Told when a SwipeLayout starts to open, opens or closes. */
package huawei.android.widget;

public class SimpleSwipeListener {
    public void onStartOpen(SwipeLayout layout) {
    }

    public void onOpen(SwipeLayout layout) {
    }

    public void onClose(SwipeLayout layout) {
    }
}
