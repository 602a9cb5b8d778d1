/*
 * Listens for device orientation events and calls the controller's onRotationChanged only when the
 * display rotation value differs from the last one seen.
 */
package DrabeLia.Framework.AR.session;

import android.content.Context;
import android.view.OrientationEventListener;

final class RotationListener
  extends OrientationEventListener
{
  private SessionController controller;
  /**
   * Starts at -1, which no display rotation matches, so the first event always triggers
   * onRotationChanged.
   */
  private int lastRotation = -1;
  
  RotationListener(SessionController controller, Context context)
  {
    super(context);
    this.controller = controller;
  }
  
  public final void onOrientationChanged(int orientation)
  {
    int rotation = this.controller.activity.getWindowManager().getDefaultDisplay().getRotation();
    if (this.lastRotation != rotation)
    {
      this.controller.onRotationChanged();
      this.lastRotation = rotation;
    }
  }
}
