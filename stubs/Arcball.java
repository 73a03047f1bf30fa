// Stand-in for the Arcball plugin of Proce55ing alpha, which no registry serves:
// dragging the mouse turns what is drawn after run() around the x and y axes.
public class Arcball {

  final BApplet applet;
  float angleX, angleY;
  int lastX, lastY;

  public Arcball(BApplet applet) {
    this.applet = applet;
  }

  public void run() {
    if (applet.mousePressed) {
      angleY += (applet.mouseX - lastX) * 0.01f;
      angleX -= (applet.mouseY - lastY) * 0.01f;
    }
    lastX = applet.mouseX;
    lastY = applet.mouseY;
    applet.rotateX(angleX);
    applet.rotateY(angleY);
  }
}
