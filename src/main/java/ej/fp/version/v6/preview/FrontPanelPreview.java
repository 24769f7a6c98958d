/*
 * Shows a front-panel file as a live device preview on an SWT canvas and prints each event from
 * the device's event queue to the preview console. updateResource records which file to show,
 * updatePreview builds a device from that file, and clearPreview falls back to a dummy device.
 * Each device swap stops the current reader thread, hands the device to the viewer, then starts a
 * new reader on the new device's queue.
 */
package ej.fp.version.v6.preview;

import ej.fp.DeviceImpl;
import ej.fp.FrontPanel;
import ej.fp.preview.FrontPanelPreviewConsole;
import ej.fp.preview.PreviewPart;
import ej.fp.swt.SWTDeviceViewer;
import ej.fp.version.v6.FrontPanelFile;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class FrontPanelPreview implements PreviewPart {
  static {
    // Initialize FrontPanel
    FrontPanel.getFrontPanel();
  }
  
  /**
   * Written by the caller's thread and read by the reader thread, so it is volatile to make the
   * stop visible.
   */
  private volatile boolean keepGoing;
  private Thread eventThread;

  private final SWTDeviceViewer swtDeviceViewer;
  private FrontPanelFile frontPanelFile;
  
  public FrontPanelPreview(Composite parent) {
    swtDeviceViewer = new SWTDeviceViewer(FrontPanelFile.dummyDevice(), parent);
  }

  private void startEventQueueReader(final DeviceImpl device) {
    Runnable runnable = new Runnable() {
      public void run() {
        while (keepGoing) {
          try {
            int event = device.getEventQueue().getEvent();
            FrontPanelPreviewConsole.println(eventToString(event));
          } catch (InterruptedException e) {
            return; // stopped by stopEventQueueReader()
          }
        }
      }
    };
    keepGoing = true;
    eventThread = new Thread(runnable);
    eventThread.start();
  }

  private void stopEventQueueReader() {
    if (eventThread != null) {
      keepGoing = false;
      // The interrupt wakes a reader blocked in getEvent, and the cleared flag stops one that is
      // between events; the thread is not joined.
      eventThread.interrupt();
    }
  }

  @Override
  public boolean isFpFile(IResource resource) {
    return FrontPanelFile.isFpFile(resource);
  }

  @Override
  public Canvas getCanvas() {
    return swtDeviceViewer.canvas;
  }
  
  @Override
  public void updateResource(IResource frontPanel) {
    // Only a different path replaces the file object, so the same resource keeps its existing
    // instance.
    if (frontPanelFile == null || !frontPanelFile.getFullPath().equals(frontPanel.getFullPath())) {
      frontPanelFile = new FrontPanelFile(frontPanel);
    }
  }
  
  @Override
  public String updatePreview() {
    if (frontPanelFile != null && frontPanelFile.exists()) {
      updateDevice(frontPanelFile.createDeviceOrDummy());
      return frontPanelFile.getName();
    }
    // Null when no file is set or it no longer exists, and the shown device is left unchanged.
    return null;
  }
  
  @Override
  public void refreshRobotDisplay(boolean robotOn) {
    swtDeviceViewer.refreshRobotDisplay(robotOn);
  }

  @Override
  public void clearPreview() {
    frontPanelFile = null;
    updateDevice(FrontPanelFile.dummyDevice());
  }


  private void updateDevice(DeviceImpl device) {
    stopEventQueueReader();
    swtDeviceViewer.updateDevice(device);
    startEventQueueReader(device);
  }
  
  private String eventToString(int event) {
    // For example, event 255 prints as 0x000000FF.
    return String.format("0x%08X", event); //$NON-NLS-1$
  }

  
  @Override
  public void dispose() {
    stopEventQueueReader();
  }
}
