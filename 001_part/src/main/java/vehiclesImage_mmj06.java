public class vehiclesImage_mmj06 extends BApplet {

    final int X_SIZE = 300;
    final int Y_SIZE = 300;

    final String imageName = "image10mj.jpg";  // file path to photo or image
    BImage bgImage;

    final int NUM_VEHICLES = 500;

    final int VEHICLE_WIDTH = 3;
    final int VEHICLE_LENGTH = 4;

    final int VEHICLE_COLOR = 0xffE5DD00;
    final float SPEED_MULT = 1.5f;

    Vehicle vehicles[] = new Vehicle[NUM_VEHICLES];

    final boolean LEAVE_TRAILS = true;
    final int TRAIL_COLOR = 0xff52ee5d;
    final float CHANGE_PER_TRAIL = 0.10f;

    final int FRAME_RATE = 60;

    void setup() {
        size(X_SIZE,Y_SIZE);
        background(255);

        bgImage = loadImage(imageName);      
        makeVehicles();
        framerate(FRAME_RATE);
    }
    
    /**
     * Frame order matters. The image copy erases last frame's vehicles. Every vehicle then
     * computes its next state, and those states are applied with their trail writes. Vehicles are
     * drawn last, so the screen pixels being sensed hold only the image and trails, never vehicle
     * shapes.
     */
    void loop() {
        drawImage();
        calculateNextVehicleStates();
        updateVehicleStates();
        drawVehicles();
    }

    class Vehicle {

        /*
         We need a position, two sensors, a heading, and a way
         to figure out what direction each wheel should travel
         */
      float x,y;
        float direction; // in other words, the way the vehicle is currently facing, according to its internal compass
            // in radians
        float nextX, nextY, nextDirection;
            // in a simple simulator, the drawing and the state updates happen in the same loop
            // thus, it's necessary to keep track of the old state while is being read,
            // and write into the nextX, nextY, nextDirection values
            // the 'next' values are used to update the current values each time "loop()" executes
        float lSensorX, lSensorY;
        float rSensorX, rSensorY;
            // these positions are based on the x, y, direction, length, and width
            // we have to calculate these every draw cycle    
        float lSensorVal, rSensorVal;
            // each sensor will need to 'read' the environment at its location and return some value
        float width, length;
        int type; // never used
        int trailColor; //  the color of the trail the vehicle leaves behind
            // would be 'color vehicleColor' in Processing
        int vehicleColor;
            // color of vehicle
        boolean onEdge;

        /** Update the vehicle state and leave a trail on the background image.
         */
        void updateState() {
            x = nextX;
            y = nextY;
            direction = nextDirection;

            updateSensorPositions();

            // Make a line in the direction *perpendicular* to the heading
            // This will let us find the point that's behind the center
            // of the vehicle.
            // To find a perpendicular point we use sin and cos as before

            float baseNudgeX = -width / 2 * sin( PI / 2 - direction );
            float baseNudgeY = width / 2 * cos( PI / 2 - direction );

            // now GET THE PIXEL THAT SHOULD BE affected
            int basePixelX = (int) ( x - baseNudgeX );

            // Row-major index into an image X_SIZE wide. For direction 0 and width 3 the marked
            // pixel is ((int)(x + 1.5), (int) y), half a width toward the left sensor.
            int basePixelIndex = (int) ( y + baseNudgeY ) * X_SIZE + basePixelX;

            // blend the background pixel a little toward the trail color
            if ( basePixelIndex >= 0 && basePixelIndex < X_SIZE * Y_SIZE  ) {

                // The mark lands in bgImage, so it reaches the screen only after the next
                // drawImage copy.
                int targetPixels = bgImage.pixels[ basePixelIndex ];

                // Each channel moves a tenth of the way toward the trail color, truncated toward
                // zero. A gap of 100 closes by 10, but a gap under 10 gives 0, so repeated passes
                // leave the channel up to 9 short of the trail color.
                int redTrailChange = (int) ( (red( trailColor ) - red( targetPixels )) * CHANGE_PER_TRAIL );
                int greenTrailChange = (int) ( (green( trailColor ) - green( targetPixels )) * CHANGE_PER_TRAIL );
                int blueTrailChange = (int) ( (blue( trailColor ) - blue( targetPixels )) * CHANGE_PER_TRAIL );

                bgImage.pixels[ basePixelIndex ] = color( red( targetPixels ) + redTrailChange,
                        green( targetPixels ) + greenTrailChange,
                        blue( targetPixels ) + blueTrailChange );
            }
        }

        /** Determine where the sensor should be based on the
         center of the vehicle, the direction, and some geometry
         
         Every time we draw a new point we call this to update where the sensors are
         */
        void updateSensorPositions() {

            // direction 0 points along +y, so the forward offset is (-sin, cos)
            float forwardNudgeX = -length * sin( direction )  ;
            // Worked example: direction 0, length 4 and width 3 put the right sensor at (x, y + 4)
            // and the left at (x + 3, y + 4), the two far corners of the rectangle draw() shows.
            float forwardNudgeY = length * cos( direction )  ;

            // the PI/2-direction gives the offset across the vehicle's width to the left sensor
            float baseNudgeX = -width * sin( PI / 2 - direction );
            float baseNudgeY = width * cos( PI / 2 - direction );

            rSensorX = x + forwardNudgeX;
            rSensorY = y + forwardNudgeY;

            lSensorX = rSensorX - baseNudgeX;
            lSensorY = rSensorY + baseNudgeY;
        }

        /** Read the color of the image at the position
         of the sensors and mash those values for 
         something we can use.
         
         The results are stored in lSensorVal and rSensorVal.
         */
        void readSensors() {
            // If a sensor leaves the image, the vehicle is flagged
            // and gets randomly relocated in calculateNextState()
            if ( lSensorY < 0 || lSensorY > Y_SIZE || lSensorX < 0 || lSensorX > X_SIZE ) {
                // A zero reading never steers, because calculateNextState relocates the vehicle
                // before using it.
                lSensorVal = 0;
                onEdge = true;
            }
            else {
                // Brightness 0 to 255 is scaled to 0 to SPEED_MULT, here 0 to 1.5.
                lSensorVal = brightness( getPixel( (int) lSensorX, (int) lSensorY ) ) * SPEED_MULT / 255;
            }

            if ( rSensorY < 0 || rSensorY > Y_SIZE || rSensorX < 0 || rSensorX > X_SIZE ) {
                rSensorVal = 0;
                onEdge = true;
            }
            else {
                int sensorColor = getPixel( (int) rSensorX, (int) rSensorY );

                // for this sensor, we do not use the brightness, we use the "blueness":
                // pure blue reads highest, colors without blue and with a lot of
                // red and green read lowest
                rSensorVal = SPEED_MULT * ( 255.0f + blue( sensorColor ) - ( red( sensorColor ) + green( sensorColor ) ) / 2 ) / (2 * 255.0f);
            }
        }

        /** Use the skills of the sensor in reading the object and
         determine where the sensors should be based on their 
         current positions and the state of the environment
         */
        void calculateNextState() {
            // The sensor fields stay 0 until the first updateState, so the first reading of every
            // vehicle samples pixel (0, 0).
            readSensors();

            // The random state is applied in this frame's updateState. Clearing the flag lets the
            // next frame read the sensors normally.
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

            // The turn grows with the difference between the sensors: left 1.5 and right 0 give
            // atan2(1.5, 3), about 0.46 rad. Equal readings drive straight.
            float turningAngle = atan2( leftVal - rightVal, width );

            // The step length is the mean reading, so a vehicle moves at most SPEED_MULT pixels
            // per frame.
            float turningRadius = (leftVal + rightVal) / 2;

            // The step follows the heading halfway through the turn, approximating the arc from
            // the old heading to the new one.
            float dx = -sin( direction + turningAngle / 2 ) * turningRadius;
            float dy = cos( direction + turningAngle / 2 ) * turningRadius;

            nextX = x + dx;
            nextY = y + dy;
            nextDirection = direction + turningAngle;
            // Only one upward wrap is done. Direction can still go negative or start far above
            // TWO_PI, which sin, cos and rotate accept.
            if ( nextDirection > TWO_PI ) {
                nextDirection -= TWO_PI;
            }
        }

        /** Draw as a simple rectangle rotated to match the direction,
         * plus the two sensors.
         */
        void draw() {
            int xInt = (int) x;
            int yInt = (int) y;

            stroke( 20 );
            fill( vehicleColor );

            push();
            translate( xInt, yInt );
            rotate( direction );
            // Assuming corner mode, the rectangle starts at the vehicle position and spans width
            // along x and length along y in the rotated frame, so its far corners are the sensor
            // positions.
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
         * Constructor given type (int); the position is random.
         * Direction starts as a random value between 0 and 360
         * Drawing properties are currently only width and length
         *      (we assume the shape is a rectangle)
         */
        Vehicle(int type) {
            this.type = type;

            x = random( X_SIZE );
            y = random( Y_SIZE );
            onEdge = false;
            // This value is used as radians like every other angle, so any number here still gives
            // a valid heading.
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
            vehicles[i].calculateNextState(); // call calculateNextState() on the vehicle
        }
    }

    void updateVehicleStates() {
        for ( int i = 0; i < NUM_VEHICLES; i++ ) {
            vehicles[i].updateState(); // call updateState() on the vehicle
        }
    }
    
    /* Clears everything by drawing the current buffered image */
    void drawImage() {
        // bgImage must hold at least X_SIZE * Y_SIZE pixels, or this copy throws.
        System.arraycopy(bgImage.pixels, 0, pixels, 0, X_SIZE * Y_SIZE);        
    }

    void drawVehicles() {
        for ( int i = 0; i < NUM_VEHICLES; i++ ) {
            vehicles[i].draw(); // draw the sensors, etc.
        }
    }


}
