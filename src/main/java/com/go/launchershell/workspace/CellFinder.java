/*
 * Finds free drop positions on a workspace page by testing a fixed set of candidate points against
 * the page's views or a list of slots. One cached instance is shared, and its cells list holds 25
 * absolute points inside bounds: the 16 centres of a 4x4 grid come first, then the 9 points where
 * those cells meet. Each finder walks cells in that order and skips points that the collision
 * helpers report as colliding. It returns top-left corners or a grid origin, so earlier points win
 * when a result is cut short.
 */
package com.go.launchershell.workspace;

import android.graphics.Rect;

import com.go.data.ItemInfo;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.R;
import com.go.launchershell.folder.FolderViewContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例模式实现,采用cache机制,减少开销。
 */
public class CellFinder {
	
	private static CellFinder instance = null;
	private Rect bounds;
	private int halfCellWidth;
	private int halfCellHeight;
	private int offsetX;
	private int offsetY;
	private int cellSize;
	/**
	 * 25 absolute int[]{x, y} points: indices 0 to 15 are the grid centres, with row i and column
	 * j at i*4+j, and 16 to 24 are the inner points.
	 */
	private ArrayList cells = null;
	
	/**
	 * Half sizes use integer division, so a cellWidth of 81 gives 40; the points are built at
	 * once.
	 */
	private CellFinder(Rect bounds, int cellWidth, int cellHeight, int offsetX, int offsetY, int cellSize) {
		this.bounds = bounds;
		this.halfCellWidth = cellWidth / 2;
		this.halfCellHeight = cellHeight / 2;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.cellSize = cellSize;
		rebuildCells();
	}

	public final static synchronized CellFinder obtain(Rect bounds, int cellWidth, int cellHeight, int offsetX, int offsetY, int cellSize) {
		// Rebuilds only when bounds is another Rect object (compared by reference) or a half cell
		// size differs; a call that changes only offsets or cellSize gets the instance built with
		// the earlier values.
		if ( instance == null||instance.bounds!=bounds||instance.halfCellHeight!=cellHeight/2||instance.halfCellWidth!=cellWidth/2) {
			instance = new CellFinder(bounds, cellWidth, cellHeight, offsetX, offsetY, cellSize);
		}
		return instance;
	}
	
	/**
	 * Refills cells in place, centres first. With bounds 400 wide at left 0, the inner points fall
	 * at x 100, 200 and 300.
	 */
	public void rebuildCells() {
		if (cells == null) {
			cells = new ArrayList(5*5);
		} else {
			cells.clear();
		}
		
		ArrayList aroundCells = cells;
		
		// Local Area: the 4x4 cell centres first
		aroundCells.addAll(buildQuarterCells());

		// Outter Area: the 3x3 grid points between them.
		for (int i = 0; i < 3; i++) { // row
			int y = (int) (bounds.height() * (0.25f + 0.25f * i)); // y
			for (int j = 0; j < 3; j++) { // column
				int x = (int) (bounds.width() * (0.25f + 0.25f * j)); // x;
				
				int[] pos = new int[] { x, y };
				pos[0] += bounds.left;
				pos[1] += bounds.top;			
				aroundCells.add(pos);
			}
		}
	}
	
	/**
	 * Centres of a 4x4 split of bounds, row by row. Bounds at left 10 and 400 wide give x of 60,
	 * 160, 260 and 360; the float products are truncated.
	 */
	public ArrayList buildQuarterCells() {
		ArrayList mCells = new ArrayList(4*4);
		
		for (int i = 0; i < 4; i++) { // row
			int y = (int) (bounds.height() * (0.125f + 0.25f * i)); // y
			for (int j = 0; j < 4; j++) { // column
				int x = (int) (bounds.width() * (0.125f + 0.25f * j)); // x;
				
				int[] pos = new int[] { x, y };
				pos[0] += bounds.left;
				pos[1] += bounds.top;
				
				mCells.add(pos);	
			}
		}
		
		return mCells;
	}
	
	/**
	 * return the positions of all free cells on the given page
	 * @param pageNumber
	 * @param dragType
	 * @return
	 */
	public ArrayList findFreeCells(int pageNumber, int dragType) {
		// The limit is cells.size(), 25 after rebuildCells, so the search never stops early.
		return findFreeCellsOnPage(pageNumber, cells.size(), dragType);
	}
	
	/**
	 * find out the positions of the free cells on a specific page
	 * @param pageNumber
	 * @return
	 */
	public ArrayList findFreeCellsOnPage(int pageNumber,int cutNum,int dragType)
	{
		// screen 1 is the workspace
		Workspace workspace = (Workspace) LauncherApplication.getInstance().getLauncherView().getViewAt(1);
		
		int currentScreen = workspace.getCurrentScreen();
		boolean isCurrentPage = currentScreen==pageNumber?true:false;
		
		ArrayList points = new ArrayList(cells.size());
		CellLayout mCellLayout = (CellLayout) workspace.getChildAt(pageNumber);
	
		for(int[] point : (ArrayList<int[]>)cells)
		{
			//如果是当前page,只判断是否可以落在cell上,是否为空判断应该留给落下的时候处理逻辑
			boolean useable = isCurrentPage?false:collidesWithLayout(point[0], point[1], halfCellWidth*2, halfCellHeight*2, mCellLayout, dragType);		
			if(!useable)
			{
				// Centre to top-left corner: (60, 50) with half sizes 40 and 45 gives (20, 5).
				points.add(new int[] { point[0]- halfCellWidth, point[1]- halfCellHeight });
				// The point is added before this check, so a cutNum of 0 or less still returns one
				// point.
				if(points.size()>=cutNum)
				{
					break;
				}
			}
		}
		return points;
	}
	
	/**
	 * find the free cells
	 * @param cells  all cells need to collide
	 * @return
	 */
	public List findFreeCellsAround(List cells, int cutNum, int dragType) {
		// Iterates this.cells, while the cells parameter holds the slots to test against; a null
		// parameter makes every point collide and gives an empty list.
		ArrayList points = new ArrayList(this.cells.size());
		for(int[] point : (ArrayList<int[]>)this.cells)
		{
			boolean useable = collidesWithList( point[0], point[1], cells, dragType);
			if(!useable)
			{
				points.add(new int[] { point[0]- halfCellWidth, point[1]- halfCellHeight });
				if(points.size()>=cutNum)
				{
					break;
				}
			}
		}
		return points;
	}
	
	private boolean collidesWithList(int x,int y,List cells,int dragType)
	{
		if(null==cells)
			return true;
		
		int count = cells.size();
		// Only drag types 0 to 2 are tested; any other type reports no collision.
		switch(dragType)
		{
			case 0:
			case 1:
			case 2:
				for (int i = 0; i < count; i++) {
					
					int[] pos = (int[]) cells.get(i);					
					boolean isTherePlace = collidesWithSlot(x-halfCellWidth, y-halfCellHeight, x+halfCellWidth, y+halfCellHeight, pos[0], pos[1]);
					
					if (isTherePlace) {
						return isTherePlace;
					}
				}
			default: return false;
		}
	}
	
	
	private boolean collidesWithLayout(int x,int y,int cellWidth,int cellHeight,CellLayout cellLayout,int dragType)
	{
		if(null==cellLayout)
			return true;
		
		int count = cellLayout.getChildCount();
		Rect rect;
		switch(dragType)
		{
			case 0:
			case 1:
			case 2:
				for (int i = 0; i < count; i++) {
					GLView cell = cellLayout.getChildAt(i);
					
					// The rectangle is narrowed by offsetX on each side and its top is moved down
					// by offsetY: x 100, cellWidth 80 and offsetX 10 give 70 to 130.
					boolean isTherePlace = collidesWithView((x - cellWidth / 2) + offsetX, (y - cellHeight / 2) + offsetY, (x + cellWidth / 2) - offsetX, (y + cellHeight / 2), cell);
					
					if (isTherePlace) {
						return isTherePlace;
					}
				}
				return false;
			case 3:
				for (int i = 0; i < count; i++) {
					GLView cell = cellLayout.getChildAt(i);
					
					boolean isTherePlace = true;
					
					//图标层
					ItemInfo itemInfo = (ItemInfo) cell.getTag();
					// Items with itemType 4 collide only when the point lies inside their padded
					// bounds. Other children use a rectangle that starts half a cell up and left
					// of the point and measures cellWidth by cellHeight.
					if (itemInfo != null && itemInfo.itemType == 4) {
						rect = new Rect();
						rect.set(cell.getLeft() + cell.getPaddingLeft(), cell.getTop() + cell.getPaddingTop(), cell.getRight()
										- cell.getPaddingRight(), cell.getBottom() - cell.getPaddingBottom());
						isTherePlace = rect.contains(x, y);
					} else {
						isTherePlace = collidesWithView((x - halfCellWidth), (y - halfCellHeight), (x - halfCellWidth + cellWidth), (y - halfCellHeight + cellHeight), cell);
					}
					
					if (isTherePlace) {
						return isTherePlace;
					}
				}
			default: return false;
		}
	}
	
	/**
	 * collide the view
	 * @param plateX
	 * @param plateY
	 * @param plateRight
	 * @param plateBottom
	 * @param view
	 * @return
	 */
	private boolean collidesWithView(int plateX, int plateY,int plateRight,int plateBottom,GLView view)
	{
		Rect rect = new Rect();
		if (view instanceof GLModelIconView) {
			GLView iconView = view.findViewById(R.id.multmodel);
			rect.set(view.getLeft()+iconView.getLeft(), view.getTop()+iconView.getTop(), view.getLeft()+iconView.getRight(), view.getTop()+iconView.getBottom());
			// plateRight and plateBottom are taken from the unshifted plateX and plateY before
			// those move, so the plate becomes the icon's own rectangle placed at the plate's
			// origin.
			plateRight = plateX + iconView.getRight();
			plateBottom = plateY + iconView.getBottom();
			plateX = plateX + iconView.getLeft();
			plateY = plateY + iconView.getTop();
		} else if (view instanceof FolderViewContainer) {
			FolderViewContainer container = (FolderViewContainer) view;
			GLView iconView = container.getFolderView();
			rect.set(view.getLeft()+iconView.getLeft(), view.getTop()+iconView.getTop(), view.getLeft()+iconView.getRight(), view.getTop()+iconView.getBottom());
			
			// Folders test against a cellSize square, moved by the offsets read from the shared
			// instance.
			plateX += instance.offsetX;
			plateY += instance.offsetY;
			plateRight = plateX + instance.cellSize;
			plateBottom = plateY + instance.cellSize;
		} else {
			rect.set(view.getLeft() + view.getPaddingLeft(), view.getTop() + view.getPaddingTop(), view.getRight()
							- view.getPaddingRight(), view.getBottom() - view.getPaddingBottom());
		}
		
		// A collision means the rectangles overlap or the view rectangle holds the whole plate.
		return rect.intersects(plateX, plateY, plateRight, plateBottom) || rect.contains(plateX, plateY, plateRight, plateBottom);
	}
	
	/**
	 * collide with others
	 * @param plateX
	 * @param plateY
	 * @param plateRight
	 * @param plateBottom
	 * @param posX
	 * @param posY
	 * @return
	 */
	private boolean collidesWithSlot(int plateX, int plateY, int plateRight,
			int plateBottom, int posX, int posY) {
		// calculate the rect of the slot manually.
		Rect rect = new Rect();
		// Only plateX and plateY count, because the plate is replaced by a cellSize square. posX
		// 100, offsetX 8 and cellSize 64 give a slot from 108 to 172.
		rect.set(offsetX + posX, offsetY + posY, offsetX + posX + cellSize,
				offsetY + posY + cellSize);
		// Get real position of the plate.
		plateX += offsetX;
		plateY += offsetY;
		plateRight = plateX + cellSize;
		plateBottom = plateY + cellSize;
		/*
		 * cell will collides a slot if, 1: The rect of cell and the slot
		 * intersect. 2: The rect of cell contain the rect of slot.
		 */
		return rect.intersects(plateX, plateY, plateRight, plateBottom)
				|| rect.contains(plateX, plateY, plateRight, plateBottom);
	}
	
	public int[] findFreeSpan(int pageNumber, int spanX, int spanY, int dragType) {
		
		// Stays {-1, -1} when no origin fits; the current page gets {0, 0} without any test.
		int[] inevidencePos = new int[] { -1, -1 };
		// screen 1 is the workspace
		Workspace workspace = (Workspace) LauncherApplication.getInstance().getLauncherView().getViewAt(1);
		
		
		int currentScreen = workspace.getCurrentScreen();
		boolean isCurrentPage = currentScreen==pageNumber?true:false;
		
		if (isCurrentPage) {
			inevidencePos = new int[] { 0, 0 };
		} else {
			boolean[][] occupied = new boolean[4][4];
			CellLayout mCellLayout = (CellLayout) workspace.getChildAt(pageNumber);
			
			int mCellWidth = spanX * halfCellWidth * 2;
			int mCellHeight = spanY * halfCellHeight * 2;
			
			//find all used cells
			for (int h = 0; h < 4; h++) {
				for (int v = 0; v < 4; v++) {
					// h is the row and v the column, matching the row-major order of the first 16
					// cells.
					int[] pos = (int[]) cells.get(h * 4 + v);
					 occupied[h][v] = collidesWithLayout(pos[0], pos[1], mCellWidth, mCellHeight,mCellLayout, dragType);
				}
			}

			//find out the first free span
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					boolean empty = true;
					for (int ya = 0; ya < spanY && empty; ya++) {
						for (int xa = 0; xa < spanX && empty; xa++) {
							if (j + xa < 4 && i + ya < 4) {
								if (occupied[i + ya][j + xa]) {
									empty = false;
								}
							} else {
								empty = false;
							}
						}
					}
					if (empty) {
						// Returns the column and the row, each multiplied by 4. With spanX 2,
						// spanY 1 and only row 0 columns 0 and 1 occupied, the first fit is row 0
						// column 2, which returns {8, 0}.
						inevidencePos[0] = j * 4;
						inevidencePos[1] = i * 4;
						
						return inevidencePos;
					}
				}	
			}
			return inevidencePos;
		}
		return inevidencePos;
	}

}
