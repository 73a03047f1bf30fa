/**
 * Runs a flock of simple two-sensor vehicles over a 300x300 photo, where each vehicle steers and
 * moves according to how green the pixels under its sensors are. Every frame, loop() first copies
 * the background image onto the screen, then has every vehicle compute its next state, then
 * commits those states, then draws the vehicles on top. When a vehicle commits its move, it tints
 * one pixel of bgImage toward red. Because red trails read as less green, vehicles react to the
 * paths they and others leave behind. A vehicle whose sensor leaves the image is moved to a random
 * spot.
 */
public class vehiclesImage_mmj07 extends BApplet {

    final int X_SIZE = 300;
    final int Y_SIZE = 300;

    final String imageName = "image_biggreendot_mj copy.jpg";  // file path to photo or image
    BImage bgImage;

    final int NUM_VEHICLES = 200;

    final int VEHICLE_WIDTH = 3;
    final int VEHICLE_LENGTH = 4;

    final int VEHICLE_COLOR = 0xffE5DD00;
    final float SPEED_MULT = 1.0f;

    Vehicle vehicles[] = new Vehicle[NUM_VEHICLES];

    final boolean LEAVE_TRAILS = true;
    final int TRAIL_COLOR = 0xffff0000;
    final float CHANGE_PER_TRAIL = 0.10f;

    final int FRAME_RATE = 60;

    /**
     * loadImage must succeed before the first loop(), since drawImage copies X_SIZE * Y_SIZE
     * pixels out of bgImage and needs an image at least that large.
     */
    void setup() {
        size(X_SIZE,Y_SIZE);
        background(255);

        bgImage = loadImage(imageName);      
        makeVehicles();
        framerate(FRAME_RATE);
    }
    
    /**
     * Copying the image first wipes last frame's vehicle drawings. All next states are computed
     * before any are committed, so every vehicle reads the same frame.
     */
    void loop() {
        drawImage();
        calculateNextVehicleStates();
        updateVehicleStates();
        drawVehicles();
    }

    /**
     * x, y and direction hold the committed state; nextX, nextY and nextDirection are written by
     * calculateNextState and copied over in updateState.
     */
    class Vehicle {
      float x,y;
      float direction; 
      float nextX, nextY, nextDirection; 
      float lSensorX, lSensorY;
      float rSensorX, rSensorY;
      float lSensorVal, rSensorVal;
      float width, length;
      int type;
      int trailColor; 
      int vehicleColor;
      boolean onEdge;
        void updateState() {
            x = nextX;
            y = nextY;
            direction = nextDirection;

            updateSensorPositions();
            
            // These give a point half a width sideways from the centre. At direction 0 this is
            // (-1.5, 0), so the trail pixel lands at (x + 1.5, y).
            float baseNudgeX = -width / 2 * sin( PI / 2 - direction );
            float baseNudgeY = width / 2 * cos( PI / 2 - direction );

            // now GET THE PIXEL THAT SHOULD BE affected
            int basePixelX = (int) ( x - baseNudgeX );

            int basePixelIndex = (int) ( y + baseNudgeY ) * X_SIZE + basePixelX;

            // blend the background pixel a little toward the trail color
            if ( basePixelIndex >= 0 && basePixelIndex < X_SIZE * Y_SIZE  ) {

                int targetPixels = bgImage.pixels[ basePixelIndex ];

                // Each channel moves 10% of the way toward the trail colour, truncated by the int
                // cast. For example, green 200 toward trail green 0 gives -20, leaving 180, so
                // trodden pixels grow less green each pass.
                int redTrailChange = (int) ( (red( trailColor ) - red( targetPixels )) * CHANGE_PER_TRAIL );
                int greenTrailChange = (int) ( (green( trailColor ) - green( targetPixels )) * CHANGE_PER_TRAIL );
                int blueTrailChange = (int) ( (blue( trailColor ) - blue( targetPixels )) * CHANGE_PER_TRAIL );

                bgImage.pixels[ basePixelIndex ] = color( red( targetPixels ) + redTrailChange,
                        green( targetPixels ) + greenTrailChange,
                        blue( targetPixels ) + blueTrailChange );
            }
        }

        /**
         * The right sensor sits one length ahead of the centre, and the left sensor one width
         * further along (cos d, sin d). At direction 0 with width 3 and length 4, that puts them
         * at (x, y + 4) and (x + 3, y + 4).
         */
        void updateSensorPositions() {

            // direction 0 points along +y, so the forward offset is (-sin, cos)
            float forwardNudgeX = -length * sin( direction )  ;
            float forwardNudgeY = length * cos( direction )  ;

            float baseNudgeX = -width * sin( PI / 2 - direction );
            float baseNudgeY = width * cos( PI / 2 - direction );

            rSensorX = x + forwardNudgeX;
            rSensorY = y + forwardNudgeY;

            lSensorX = rSensorX - baseNudgeX;
            lSensorY = rSensorY + baseNudgeY;
        }

        void readSensors() {
            // If a sensor leaves the image, the vehicle is flagged
            // and gets randomly relocated in calculateNextState()
            if ( lSensorY < 0 || lSensorY > Y_SIZE || lSensorX < 0 || lSensorX > X_SIZE ) {
                lSensorVal = 0;
                onEdge = true;
            }
            else {
                // "greenness" of the pixel, in the range 0.0-1.0
                int sensorColor = getPixel( (int) lSensorX, (int) lSensorY );
                // Greenness is (255 + g - (r + b) / 2) / 510. Pure green gives 1.0, white gives
                // 0.5, and magenta gives 0.0.
                lSensorVal = ( 255.0f + green( sensorColor ) - 
                        ( red( sensorColor ) + blue( sensorColor ) ) / 2 ) / (2 * 255.0f);
            }

            if ( rSensorY < 0 || rSensorY > Y_SIZE || rSensorX < 0 || rSensorX > X_SIZE ) {
                rSensorVal = 0;
                onEdge = true;
            }
            else {

                int sensorColor = getPixel( (int) rSensorX, (int) rSensorY );
                rSensorVal = ( 255.0f + green( sensorColor ) - 
                        ( red( sensorColor ) + blue( sensorColor ) ) / 2 ) / (2 * 255.0f);
            }
        }

        void calculateNextState() {
            readSensors();

            // The vehicle is relocated instead of moved. The flag is cleared here so the next
            // frame reads sensors normally.
            if ( onEdge ) {
                nextX = random( X_SIZE );
                nextY = random( Y_SIZE );
                nextDirection = random( TWO_PI );
                onEdge = false;

                return;
            }

            // in our simulation, we shift the vehicle forward some amount and turn
            // depending on the values of rSensorVal and lSensorVal

            // the rSensorVal and lSensorVal determine the radius around each wheel
            // we only care about the turning angle

            float leftVal = lSensorVal;
            float rightVal = rSensorVal;

            // The sensor difference over the width sets the turn. For example, left 1.0 and right
            // 0.5 with width 3 gives atan2(0.5, 3) ≈ 0.165 rad.
            float turningAngle = atan2( leftVal - rightVal, width );

            // The step length is the mean sensor value, so at most 1 pixel per frame. It is taken
            // along half the turn, like a chord of the arc.
            float turningRadius = (leftVal + rightVal) / 2;

            float dx = -sin( direction + turningAngle / 2 ) * turningRadius;
            float dy = cos( direction + turningAngle / 2 ) * turningRadius;

            nextX = x + dx;
            nextY = y + dy;
            nextDirection = direction + turningAngle;
            // This only pulls headings above TWO_PI back by one turn.
            if ( nextDirection > TWO_PI ) {
                nextDirection -= TWO_PI;
            }
        }
        void draw() {
            int xInt = (int) x;
            int yInt = (int) y;
            stroke( 20 );
            fill( vehicleColor );

            push();
            translate( xInt, yInt );
            rotate( direction );
            rect( 0, 0, width, length );
            pop();

            noStroke();

            // Draw the sensors
            ellipseMode(CENTER_DIAMETER);
            fill( 0, 0, 220.0f );
            ellipse( lSensorX, lSensorY, 3, 3);
            ellipse( rSensorX, rSensorY, 3, 3);

        }

        /**
         * Sensor positions stay at their default 0 until the first updateState, so on the first
         * frame both sensors read pixel (0, 0).
         */
        Vehicle(int type) {
            this.type = type;
            x = random( X_SIZE );
            y = random( Y_SIZE );
            onEdge = false;
            direction = random( 0, 360 );

            width = VEHICLE_WIDTH;
            length = VEHICLE_LENGTH;

            this.trailColor = TRAIL_COLOR;
            this.vehicleColor = VEHICLE_COLOR;

        }
    }

    void makeVehicles() {
        int vehicleType = 0;
        for ( int i = 0; i < NUM_VEHICLES; i++ ) {
            vehicles[i] = new Vehicle( vehicleType);
        }
    }

    void calculateNextVehicleStates() {
        for ( int i = 0; i < NUM_VEHICLES; i++ ) {
            vehicles[i].calculateNextState();
        }
    }

    void updateVehicleStates() {
        for ( int i = 0; i < NUM_VEHICLES; i++ ) {
            vehicles[i].updateState();
        }
    }
    
    void drawImage() {
        System.arraycopy(bgImage.pixels, 0, pixels, 0, X_SIZE * Y_SIZE);        
    }

    void drawVehicles() {
        for ( int i = 0; i < NUM_VEHICLES; i++ ) {
            vehicles[i].draw(); // draw the sensors, etc.
        }
    }


}
