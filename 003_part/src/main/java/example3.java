/**
 * Builds a 500 by 500 sketch holding two particles 20 pixels apart about the centre, fixes the
 * first, sets gravity 0.5, then clears the screen and draws the system each frame.
 */
public class example3 extends BApplet {

    PSystem ps;

    void setup() {
        size( 500, 500);
        ps = (PSystem) loadPlugin("PSystem");
        Particle p0 = new Particle();
        p0.setPos( width/2-10, height/2, 0);
        p0.fix();
        Particle p1 = new Particle();
        p1.setPos( width/2+10, height/2, 0);
        ps.addParticle(p0);
        ps.addParticle(p1);
        ps.setGravity(0.5f);
    }

    void loop() {
        background( 0xFF99CCCC);
        // Relies on ps being set in setup.
        ps.draw();
    }




}
