// Stand-in for qstumn's BadgeView (q.rorbin:badgeview 1.1.3), which was published on jcenter only;
// no registry reachable from this build serves it. Written from the app's call sites, with only
// the members the app uses.
package q.rorbin.badgeview;

/** A number badge bound to a target view. */
public interface Badge {

    /** Shows {@code number} (anything but 0; above 99 it reads "99+"); 0 hides the badge. */
    Badge setBadgeNumber(int number);

    /** Hides the badge, fading it out if {@code animate}. */
    void hide(boolean animate);
}
