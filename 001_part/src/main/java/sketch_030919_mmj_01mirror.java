/**
 * Particles random-walk on an even-pixel grid and freeze once a probe pixel on screen has
 * crystalColor, so the screen itself is the collision map.
 */
public class sketch_030919_mmj_01mirror extends BApplet {

  
/* demonstration of a sort of noisy diffusion-limited aggregation */

final int X_SIZE = 500;
final int Y_SIZE = 500;
final int NUM_PARTICLES = 10000;
final int NUM_SEEDS = 2;
final int MAX_CRYSTALS = 20000;
final int PARTICLE_SIZE = 2;
final boolean ALLOW_DIAGONALS = true;




final int NORTH = 0;
final int EAST = 1;
final int SOUTH = 2;
final int WEST = 3;
final int NORTHEAST = 4;
final int SOUTHEAST = 5;
final int SOUTHWEST = 6;
final int NORTHWEST = 7;

int bgColor;
int particleColor;
int crystalColor;

int[] particlesX = new int[NUM_PARTICLES];
int[] particlesY = new int[NUM_PARTICLES];

int[] crystalsX = new int[MAX_CRYSTALS];
int[] crystalsY = new int[MAX_CRYSTALS];

int numCrystals = 0;


void setup(){
  size(X_SIZE, Y_SIZE);

  crystalColor = color(200,20,20);
  particleColor = color(200,200,20);
  bgColor = color(23,100,150);

  background(bgColor);
  noStroke();

  initParticles();
  initSeeds();
}

/**
 * Crystals are painted before the touch test because getPixel reads the screen. The background is
 * never repainted, so particle trails remain, but they are particleColor and never count as hits.
 */
void loop(){
  
  moveParticles();
  
  drawCrystals();
  convertTouchingParticles();
  drawParticles();
}

void moveParticles(){
  final int lastDir;
  // With diagonals, random(0, 8) truncates to 0..7, each direction with chance 1/8; without, only
  // 0..3.
  lastDir = (ALLOW_DIAGONALS)? NORTHWEST : WEST;
  int curDir;
  
  // Steps of PARTICLE_SIZE keep particles on the even grid randPosition starts them on; positions
  // are not clamped to the window.
  for(int p = 0; p < NUM_PARTICLES; p++){
    curDir = (int)random(0, lastDir+1);
    
    //NORTH or "up"
    if(curDir == NORTH || curDir == NORTHWEST || curDir == NORTHEAST){
      particlesY[p] -= PARTICLE_SIZE;
    }//south or "down"
    else if(curDir == SOUTH || curDir == SOUTHEAST || curDir == SOUTHWEST){
      particlesY[p] += PARTICLE_SIZE;
    }
    
    //east or "right"
    if(curDir == EAST || curDir == NORTHEAST || curDir == SOUTHEAST){
      particlesX[p] += PARTICLE_SIZE;
    }//west or "left"
    else if(curDir == WEST || curDir == NORTHWEST || curDir == SOUTHWEST){
      particlesX[p] -= PARTICLE_SIZE;
    }
    
  }
  
}
 
void drawParticles(){
  fill(particleColor);
 
  for(int p = 0; p < NUM_PARTICLES; p++){
    //make in mirror images
    rect(particlesX[p],particlesY[p],PARTICLE_SIZE,PARTICLE_SIZE);
    // Reflected through the window centre: (10, 100) is drawn again at (490, 400). Painted in
    // particleColor, so it never triggers a hit.
    rect(X_SIZE - particlesX[p],Y_SIZE - particlesY[p],PARTICLE_SIZE, PARTICLE_SIZE);
  }
}

void convertTouchingParticles(){
  int checkX, leftX, rightX;
  int topY, bottomY, midY;

  for(int p = 0; p < NUM_PARTICLES; p++){
    
    // A particle at (10,10) probes x 9, 11, 13 against y 9, 11, 13.
    topY = particlesY[p]-1;
    bottomY = particlesY[p] + PARTICLE_SIZE + 1;
    leftX = particlesX[p] - 1;
    rightX = particlesX[p] + PARTICLE_SIZE + 1;
    midY = (topY + bottomY)/2;
    checkX = (leftX + rightX)/2;
    
    // The else-if chain converts a particle at most once per frame, even when several probes hit.
    if(testPixelForCrystalHit(checkX, topY)){  //particle on bottom
      
      convertParticle(p);
      
    }else if(testPixelForCrystalHit(checkX, bottomY)){  //particle on top
      convertParticle(p);
    }else if(testPixelForCrystalHit(rightX, midY)){ //particle on left of crystal
      convertParticle(p);
    }else if(testPixelForCrystalHit(leftX, midY)){ //particle on right of crystal
      convertParticle(p);
    }
    
    else if(testPixelForCrystalHit(rightX, topY)){
      convertParticle(p);
    }else if(testPixelForCrystalHit(rightX, bottomY)){
      convertParticle(p);
    }else if(testPixelForCrystalHit(leftX, bottomY)){
      convertParticle(p);
    }else if(testPixelForCrystalHit(leftX, topY)){
      convertParticle(p);
    }
    
    
    
  }
}

boolean testPixelForCrystalHit(int x, int y){
  //points outside the window never hit a crystal
  if(x < 0 || x >= X_SIZE || y < 0 || y >= Y_SIZE){
    return false;
  }
  
  if(getPixel(x,y) == crystalColor){
    return true;
  }
  
  return false;
}

void convertParticle(int p){
  //cheap limit on how many crystals we allow
  if(numCrystals == MAX_CRYSTALS){
    return;
  }
  
  //save old particle position as a crystal position
  crystalsX[numCrystals] = particlesX[p];
  crystalsY[numCrystals] = particlesY[p];
  numCrystals++;
  
  //reposition particle at random
  particlesX[p] = randPosition(X_SIZE);
  particlesY[p] = randPosition(Y_SIZE);
}

void initSeeds(){
  for(int i = 0; i < NUM_SEEDS; i++){
    crystalsX[i] = randPosition(X_SIZE);
    crystalsY[i] = randPosition(Y_SIZE);
  }
  numCrystals = NUM_SEEDS;
  return;
}

int randPosition(int max){
  // random(0, max) lies in [0, max), so the result is an even int from 0 to max-1: 7.3 halves to
  // 3.65, truncates to 3, doubles to 6.
  float randF = random(0,max); //returs float between 0 and max
  randF /= 2; //make it within ranges within image, lines inbetween
  int truncI = (int)randF;
  truncI *= 2;  //snap to an even position
  return truncI;
}

void drawCrystals(){
  fill(crystalColor);
  for(int i = 0; i < numCrystals; i++){
    rect(crystalsX[i],crystalsY[i],PARTICLE_SIZE,PARTICLE_SIZE);
  }
}
void initParticles(){
	for(int p = 0; p < NUM_PARTICLES; p++){
		// randPosition(1) always returns 0, so every particle starts in column 0.
		particlesX[p] = randPosition(1);  //initial x position LEFT SIDE
		particlesY[p] = randPosition(Y_SIZE);
	}
}
}
