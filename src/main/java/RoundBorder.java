/*
 * Draws nested rounded rectangles from the outside in, one per colour, using the bounds and
 * colours that a single shared instance keeps between calls.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 边框效果
 */
public class RoundBorder {
	// 位置和宽高
	private int x;
	private int y;
	private int width;
	private int height;
	// 颜色
	private int[] colors;
	private static RoundBorder instance;
	private RoundBorder() {
	}

	/**
	 * 实例
	 */
	public static RoundBorder getInstance() {
		if (instance == null) {
			instance = new RoundBorder();
		}
		return instance;
	}

	/**
	 * 设置边框位置和宽高
	 */
	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * 设置边框颜色
	 * 
	 * @param borderColors
	 */
	public void setColors(int[] borderColors) {
		colors = borderColors;
	}

	/**
	 * 实现边框效果
	 * 
	 * @param graphics
	 */
	public void draw(Graphics graphics) {
		int tempX = x;
		int tempY = y;
		int tempWidth = width;
		int tempHeight = height;
		if (colors != null) {
			for (int i = 0; i < colors.length; i++) {
				int color = colors[i];
				tempWidth--;
				tempHeight--;
				graphics.setColor(color);
				// Ring i is drawn at (x + i, y + i), sized width - 1 - 2i by height - 1 - 2i;
				// since drawRoundRect covers size + 1 pixels, each ring sits one pixel inside the
				// last. Null colours draw nothing.
				graphics.drawRoundRect(tempX, tempY, tempWidth,
						tempHeight, 4, 4);
				tempX++;
				tempY++;
				tempWidth--;
				tempHeight--;
			}
		}
	}
}
