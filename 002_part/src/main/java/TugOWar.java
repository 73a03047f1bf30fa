/**
 * Builds a grid of particles joined by springs, then pins the four corners of the y =
 * PARTICLES_Y-1 layer so the other particles move under the particle system's gravity. Each frame
 * shifts the view, applies the arcball rotation and draws the system.
 */
public class TugOWar extends BApplet {
	
	PSystem ps;
	Arcball arcball;
	
	int PARTICLES_Z = 5;
	int PARTICLES_Y = 4;
	int PARTICLES_X = 10;
	float unitLength = 30.0F;
	
	/**
	 * Indexed [x][y][z]; null until makeGrid runs.
	 */
	Particle[][][] particles;

	void setup() {
		size(500, 500);

		ps = (PSystem) loadPlugin("PSystem");
		arcball = (Arcball) loadPlugin("Arcball");
		ps.setGravity(-0.3f);

		ps.defaultSpringRestLength = unitLength;
		ps.defaultSpringStrength = 0.5f;
		makeGrid();

		// Must follow makeGrid, which allocates the array.
		particles[0][PARTICLES_Y-1][0].fix();
		particles[PARTICLES_X-1][PARTICLES_Y-1][0].fix();
		particles[0][PARTICLES_Y-1][PARTICLES_Z-1].fix();
		particles[PARTICLES_X-1][PARTICLES_Y-1][PARTICLES_Z-1].fix();
	}

	void loop() {
		translate(width/4, height/2);

		background(0xff99cccc);
		arcball.run();
		ps.draw();
	}

	void makeGrid() {
		particles = new Particle[PARTICLES_X][PARTICLES_Y][PARTICLES_Z];

		for (int x = 0; x < PARTICLES_X; x++) {
			for (int z = 0; z < PARTICLES_Z; z++) {
				for (int y = 0; y < PARTICLES_Y; y++) {
					particles[x][y][z] = new RectParticle(this);
					ps.addParticle(particles[x][y][z]);
					// Grid spacing is unitLength, matching the default spring rest length, so
					// springs begin unstretched.
					particles[x][y][z].setPos(unitLength*x,unitLength*y,unitLength*z);
					// the x == 3 layer gets no springs of its own, splitting the grid in two
					if (x != 3) {
						// Each spring points back to an already built neighbour; x = 4 still links
						// to x = 3, so layer 3 joins the upper half.
						if (x > 0) ps.addForce(new Spring(particles[x][y][z], particles[x-1][y][z]));
						if (y > 0) ps.addForce(new Spring(particles[x][y][z], particles[x][y-1][z]));
						if (z > 0) ps.addForce(new Spring(particles[x][y][z], particles[x][y][z-1]));
					}
				}
			}
		}
		
		// single spring joining the two halves
		ps.addForce(new Spring(particles[3][2][2], particles[2][2][2]));
	}

	static class RectParticle extends Particle {

		final TugOWar applet;

		void draw() {
			applet.push();
			applet.stroke(100.0f, 100.0f, 100.0f, 100.0f);
			applet.translate(pos[0], pos[1], pos[2]);
			if (fixed())
				applet.fill(0xffff0000);
			else
				applet.fill(0xffdddddd);
			// Fixed particles render red, free ones grey.
			applet.box(5, 5, 5);
			applet.pop();
		}

		public RectParticle(TugOWar applet) {
			this.applet = applet;
		}
	}

}
