/*
 * Moves and draws one enemy. update() runs each frame only while ZoneManager.freezeCountdown is
 * zero or below: it first tests contact with the player, then steps moveStep pixels in the current
 * direction, or draws new random directions when map.canMove rejects the step. render() picks a
 * cell of a sprite sheet from type, direction and frame, shifts it by the Hud camera, and while
 * the freeze lasts adds a spark and the remaining count. The sheets are static images that
 * loadImages() fills and all enemies share.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 敌人类
 */
public class Enemy extends Settings {
	// 敌人移动速度
	private static byte moveStep = 2;

	// 敌人图片，闪烁图片，当前图片
	private static Image enemyImage1, enemyImage2, enemyImage3, enemyImage4,
			enemyImage5, enemyImage6, sparkImage, currentImage;

	/**
	 * Leaves every field as inherited, because unlike the other constructor it calls neither
	 * initialize() nor reset().
	 */
	public Enemy() {

	}

	// 构造函数
	public Enemy(int x, int y, int type) {
		// initialize() and reset() run first, so the position, type, direction and size set below
		// override anything they assign.
		initialize();
		reset();
		// 初始化
		this.x = x;
		this.y = y;
		this.type = type;
		// A new enemy starts with direction 4, which applyMove turns into y += moveStep.
		direction = 4;
		// Sets the size of one sprite cell for each type; for a type outside 1 to 6, width and
		// height keep their earlier values.
		switch (type) {
		case 1:
			width = 18;
			height = 25;
			break;
		case 2:
			width = 18;
			height = 25;
			break;
		case 3:
			width = 18;
			height = 26;
			break;
		case 4:
			width = 18;
			height = 26;
			break;
		case 5:
			width = 18;
			height = 26;
			break;
		case 6:
			width = 24;
			height = 22;
			break;
		default:
			break;
		}

		// 根据关卡设置移动速度
		if (game.level > 10) {
			// moveStep is static, so this speed applies to every enemy.
			moveStep = 4;
		} else if (game.level > 5) {
			moveStep = 3;
		} else {
			moveStep = 2;
		}

	}

	/**
	 * 加载敌人图片
	 */
	public static void loadImages() {
		// Each image is loaded only while its field is null, so repeated calls reload nothing.
		if (enemyImage1 == null) {
			enemyImage1 = UiUtils.loadImage("/images/enemy1.png");
		}
		if (enemyImage2 == null) {
			enemyImage2 = UiUtils.loadImage("/images/enemy2.png");
		}
		if (enemyImage3 == null) {
			enemyImage3 = UiUtils.loadImage("/images/enemy3.png");
		}
		if (enemyImage4 == null) {
			enemyImage4 = UiUtils.loadImage("/images/enemy4.png");
		}
		if (enemyImage5 == null) {
			enemyImage5 = UiUtils.loadImage("/images/enemy5.png");
		}
		if (enemyImage6 == null) {
			enemyImage6 = UiUtils.loadImage("/images/enemy6.png");
		}
		if (sparkImage == null) {
			sparkImage = UiUtils.loadImage("/images/zz.png");
		}
	}

	/**
	 * 更新敌人状态
	 */
	public void update() {

		// 检查是否在冷却时间
		if (ZoneManager.freezeCountdown <= 0) {
			// 检查玩家是否活着
			if (game.playerController.active) {
				// 检查敌人是否撞到玩家
				checkHit(game.playerController);
			}
			// Nothing here runs while freezeCountdown is positive, so enemies stay frozen. The hit
			// test above uses the position from before this move.
			advance();
			// 帧动画
			animate(2);
		}

	}

	/**
	 * 随机选取方向
	 */
	private void pickDirection() {
		// Random directions are drawn until map accepts one. The enemy does not move on a frame
		// where this runs.
		while (!map.canMove(this, moveStep, width)) {
			// Codes 1 to 4 are the ones applyMove handles; the step in the accepted direction
			// waits for the next update().
			direction = UiUtils.randomInt(1, 4);
		}

	}

	/**
	 * 移动
	 */
	private void advance() {
		tryMove();
	}

	/**
	 * 试探新位置
	 */
	private void tryMove() {
		// Example: with moveStep 3 and a blocked direction, this frame only picks a new direction,
		// and the enemy moves 3 pixels on the next frame if that move is still allowed.
		if (map.canMove(this, moveStep, width)) {
			applyMove();
		} else {
			pickDirection();
		}

	}

	/**
	 * 应用新坐标
	 */
	private void applyMove() {
		// Direction 1 moves left, 2 right, 3 up and 4 down by moveStep; any other value leaves the
		// enemy where it is.
		switch (direction) {
		case 1: {
			x -= moveStep;

			break;
		}
		case 2: {
			x += moveStep;

			break;
		}
		case 3: {
			y -= moveStep;

			break;
		}

		case 4: {
			y += moveStep;

			break;
		}
		default:
			break;
		}

	}

	/**
	 * 显示敌人
	 */
	public void render(Graphics graphics) {
		// 根据类型选取图片
		switch (type) {
		// currentImage is static, so a type outside 1 to 6 draws whatever image the last rendered
		// enemy chose.
		case 1:
			currentImage = enemyImage1;
			break;
		case 2:
			currentImage = enemyImage2;
			break;
		case 3:
			currentImage = enemyImage3;
			break;
		case 4:
			currentImage = enemyImage4;
			break;
		case 5:
			currentImage = enemyImage5;
			break;
		case 6:
			currentImage = enemyImage6;
			break;

		default:
			break;
		}
		// 根据方向和帧选取显示
		switch (direction) {
		// Sheet layout: the column follows frames 0 to 3 as cells 0, 1, 2, 1, each width wide; row
		// 0 faces direction 4, row 1 directions 1 and 2, and row 2 direction 3, each height tall.
		// Example: type 3, direction 3, frame 2 reads the 18 by 26 cell at (36, 52).
		case 1:
			switch (frame) {
			case 0: 
				// y is the enemy's bottom edge, so the cell is drawn height pixels above it; y 100
				// with the camera at 0 and height 25 gives a top of 75.
				UiUtils.drawClipped(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, 0, height, width, height);
				break;
			case 1: 
				UiUtils.drawClipped(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, width, height, width, height);
				break;
			case 2: 
				UiUtils.drawClipped(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, width * 2, height, width, height);
				break;
			case 3: 
				UiUtils.drawClipped(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, width, height, width, height);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (frame) {
			case 0: 
				// Direction 2 reuses the row 1 cells of direction 1 through drawMirrored.
				UiUtils.drawMirrored(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, 0, height, width, height);
				break;
			case 1: 
				UiUtils.drawMirrored(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, width, height, width, height);
				break;
			case 2: 
				UiUtils.drawMirrored(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, width * 2, height, width, height);
				break;
			case 3: 
				UiUtils.drawMirrored(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, width, height, width, height);
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (frame) {
			case 0: 
				UiUtils.drawClipped(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, 0, height * 2, width, height);
				break;
			case 1: 
				UiUtils.drawClipped(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, width, height * 2, width, height);
				break;
			case 2: 
				UiUtils.drawClipped(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, width * 2, height * 2, width,
						height);
				break;
			case 3: 
				UiUtils.drawClipped(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, width, height * 2, width, height);
				break;
			default:
				break;
			}
			break;
		case 4:
			switch (frame) {
			case 0: 
				UiUtils.drawClipped(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, 0, 0, width, height);
				break;
			case 1: 
				UiUtils.drawClipped(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, width, 0, width, height);
				break;
			case 2: 
				UiUtils.drawClipped(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, width * 2, 0, width, height);
				break;
			case 3: 
				UiUtils.drawClipped(graphics, currentImage, x - Hud.cameraX, y
						- Hud.cameraY - height, width, 0, width, height);
				break;
			default:
				break;
			}
			break;
		}

		// 在冷却时间内特效和倒计时显示
		if (ZoneManager.freezeCountdown > 0) {
			// freezeCountdown % 3 picks one of three 5 by 5 spark cells. At 7 the cell starts at x 5
			// and is drawn 3 pixels right and 2 pixels higher.
			int xx = 3 * (ZoneManager.freezeCountdown % 3);
			int yy = 2 * (ZoneManager.freezeCountdown % 3);
			// 闪烁特效
			UiUtils.drawClipped(graphics, sparkImage, x - Hud.cameraX + 3 * 2
					+ xx, y - Hud.cameraY - height - 5 - yy, 5
					* (ZoneManager.freezeCountdown % 3), 0, 5, 5);
			// 倒计时显示
			Hud.drawCount(graphics, ZoneManager.freezeCountdown, 2, x
					- Hud.cameraX + 3 + 5 * 2, y - Hud.cameraY - height - 5
					- 3 * 2);
		}

	}

	/**
	 * 敌人与玩家碰撞检测
	 */
	public void checkHit(Player2 player) {
		// The hit box is trimmed by 10 pixels. With player.x 100, player.width 20 and enemy width
		// 18, a hit needs 92 < x < 110; with player.y 200 and player.height 26, it needs 187 < y <
		// 210.
		if (player.active) {
			if ((x < player.x + player.width - 10) && (x + width - 10 > player.x)
					&& (y > player.y - player.height / 2)
					&& (y - 10 < player.y)) {
				// onCaught() runs on every frame the boxes overlap, as long as the player stays
				// active.
				player.onCaught();
			}

		}

	}
}
