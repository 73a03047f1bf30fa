public class A2_030926a_mmj02 extends BApplet 
{  
  final int X_SIZE = 500, Y_SIZE = 500;
  final int X_CELLS = 125, Y_CELLS = 125;
  final int FRAME_RATE = 15;
  
  // Go random!
  final float RANDOM_FACTOR = 0.0f;
  final float START_RANDOM_FACTOR = 0.3f;
  
  boolean DRAW_GRID = true;
  // Colours are hex AARRGGBB (alpha, red, green, blue)
  int gridLineColor = 0xFFA0A0A0;
  int liveCellColor = 0xFFffB000;
  
  // Set up arrays to store the position of the cells
  float cells[][] = new float[X_CELLS][Y_CELLS];
  float nextValue[][] = new float[X_CELLS][Y_CELLS];
      
  int generationsOn[][] = new int[X_CELLS][Y_CELLS];
  
  // Make a bunch of constants so we can write "up" instead of 0, etc.
  final int UP = 0;
  final int UP_RIGHT = 1;
  final int RIGHT = 2;
  final int DOWN_RIGHT = 3;
  final int DOWN = 4;
  final int DOWN_LEFT = 5;
  final int LEFT = 6;
  final int UP_LEFT = 7;
  
  // Size of a cell
  float xCellSize;
  float yCellSize;
  
  
  void setup() 
  {
    // When we setup, set up the window
    size( X_SIZE, Y_SIZE );
           
    // background colour:  white
    background(255);
    
    // Size of each cell in pixels
    xCellSize = 4;
    yCellSize = 4;
    
    // Seed the grid with random live cells
    makeCells();
    framerate(FRAME_RATE);

  } // setup
    
  void loop() 
  {      
      // All rules must run before any value is copied back; otherwise cells later in the scan
      // would see a mix of old and new neighbours.
      applyRulesToCells();
            
      giveCellsTheirNewValues();
      
      drawCells();
      
      if( DRAW_GRID )
      {
        drawGrid();
      } // if draw
  } // loop 
  
  void makeCells()
  {
    for( int x = 0 ; x < X_CELLS ; x++ )
    {
      for( int y = 0 ; y < Y_CELLS ; y++ )
      {
        generationsOn[x][y] = 0;        
        if( random( 1.0f ) < START_RANDOM_FACTOR )    // holds between 0.0 and 1.0
        {
            // Cells not chosen stay at the array's default of 0.
            cells[x][y] = 1.0f;
        } // if
      } // for y
    } // for x    
  } // makeCells
  
  
  /**
   * Reads only cells and writes only nextValue, so every cell is judged against the same
   * generation.
   */
  void applyRules( int x, int y ) 
  {
        // The cast is exact because every cell holds only 0 or 1.
        int neighbors = (int) neighborSum( x, y );
        
        // alive cells...
        if( cells[x][y] == 1 )
        { // 0 or 1 neighbor dies because of underpop
          // 4, 5, 6, 7, 8 dies because of overpop        
          if( neighbors == 2 || neighbors == 3 )
          { // otherwise, lucky you!
            nextValue[x][y] = 1;
          }     
          else
          {
            nextValue[x][y] = 0;
          }          
        } // if cells
        
        // dead cells
        if( cells[x][y] == 0 )
        {
          // Unlike the usual rule of three, a dead cell is born with exactly two neighbours. For
          // other counts nextValue is left alone; it already holds 0, because it was copied into
          // cells last step.
          switch( neighbors )
          { // resurrection with exactly two neighbours,
            // otherwise, nothing happens!
            case 2:
            {
              nextValue[x][y] = 1;
              break;
            } // case 
          } // switch
        } // dead cells
        
        // give chaos
        if( random( 1.0f ) < RANDOM_FACTOR )
        {
          // with RANDOM_FACTOR probability,
          nextValue[x][y] = 1.0f - nextValue[x][y];          
        } // if
        
        // Counts consecutive generations a cell stays alive. A birth, a death or a flipped cell
        // resets it to 0.
        if( cells[x][y] == 1 && nextValue[x][y] == 1 )
        {
          generationsOn[x][y]++;
        }
        else
        {
          generationsOn[x][y] = 0;
        }
        
  } // applyRules
  
  float neighborSum( int x, int y )
  {
    float sum = 0;
    for( int j = 0 ; j < 8 ; j++ )
    {
      sum += neighbor( x, y, j );
    } // for
    return sum;
  } // neighborSum
  
  void applyRulesToCells()
  {
    for( int x = 0 ; x < X_CELLS ; x++ )
    {
      for( int y = 0 ; y < Y_CELLS ; y++ )
      {
        applyRules( x, y );
      } // for y
    } // for x        
  } // applyRulesToCells
  
  void giveCellsTheirNewValues()
  {
    for( int x = 0 ; x < X_CELLS ; x++ )
    {
      for( int y = 0 ; y < Y_CELLS ; y++ )
      {
        cells[x][y] = nextValue[x][y];        
      } // for y
    } // for x
    
  } // giveCellsTheirNewValues
  
  float neighbor( int x, int y, int direction ) 
  // Neighbor reports the value of an adjacent neighbour of the
  // specified cell.  0 is up, going clockwise to 7 (up-left corner)  
  {
    int xAdd = 0;
    int yAdd = 0;
    
    if( direction == UP || direction == UP_RIGHT || direction == UP_LEFT )
    {
      yAdd = -1;
    }
    else if( direction == DOWN || direction == DOWN_RIGHT || direction == DOWN_LEFT )
    {
      yAdd = 1;
    } // if
    
    if( direction == RIGHT || direction == UP_RIGHT || direction == DOWN_RIGHT )
    {
      xAdd = 1;
    }
    else if( direction == LEFT || direction == UP_LEFT || direction == DOWN_LEFT )
    {
      xAdd = -1;
    }
     
    // are we past the left side?
    if( x + xAdd < 0 )
    {
      // Then wrap around to the other side!
      xAdd = X_CELLS - 1;      
    }
    else if( x + xAdd  >= X_CELLS )
    {
      // past the right side: wrap around to the first column
      xAdd = 1 - X_CELLS;      
    }
    
    if( y + yAdd < 0 )
    {
      // Then wrap around to the other side!
      yAdd = Y_CELLS - 1;      
    }
    else if( y + yAdd >= Y_CELLS )
    {
      yAdd = 1 - Y_CELLS;      
    }
    
    return cells[x + xAdd][y + yAdd];
  } // neighbor
      
  void drawCells() 
  {
     for( int x = 0 ; x < X_CELLS ; x++ )
     {
       for( int y = 0 ; y < Y_CELLS ; y++ )
       {
         drawCell( x, y );
       } // for y
     } // for x
  } // drawCells  
  
  void drawGrid() 
  {
    noFill();
    stroke( gridLineColor );   
    for( int x = 0; x < X_CELLS ; x++ )
    {
      line( xCellSize*x, 0, xCellSize*x, height );
    } // for x
    for( int y = 0; y < Y_CELLS ; y++ )
    {
      line( 0, yCellSize*y, width, yCellSize*y );
    } // for y
  } // drawGrid
  
  void drawCell( int x, int y ) 
  {
    if( cells[x][y] != 0 )
    {
      // Each generation survived darkens a channel by 5, down to a floor of 0. For 0xFFffB000
      // after 10 generations, red is 205 and green is 126; green reaches 0 after 36 generations.
      fill( color( max(0.0f, (red(liveCellColor) - (5 * generationsOn[x][y]) ) ),
              max(0.0f, (green(liveCellColor) - (5 * generationsOn[x][y]) ) ),
              max(0.0f, (blue(liveCellColor) - (5 * generationsOn[x][y]) ) ) ) );
      noStroke();    
     
      rect( xCellSize * x, yCellSize * y, xCellSize, yCellSize );    
    } // if
  } // drawCell
  

  
}
