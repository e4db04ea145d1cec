/*
 * Loads a binary scene into a static byte buffer and draws tiles, animated sprites and text from
 * it. load reads a state byte, a list of images, and seven tables of offsets into the buffer. Each
 * draw method moves the shared readPos cursor to one of those offsets, parses records there and
 * restores the cursor. slotState carries each sprite slot's current frame from one paint to the
 * next. A separate static table of 16-byte records, read from "l.t", is searched by findHit
 * together with the static flags array.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WorldMap
{
	/**
	 * Static, so loading any scene replaces the data for every instance; resourceTable is read
	 * once and kept until a scene in paused state clears it.
	 */
	private static byte[] sceneData, resourceTable;
    /**
     * Cursor into sceneData shared by all readers; most draw helpers save it and restore it before
     * returning.
     */
    private int readPos;
	public Image[] images;
    public int[][] tables;
    public int[] slotState;
    public boolean needsInit;
    public static int textOffset = 0, width;
    public int[] menuActions;
    /**
     * The first byte of the scene; it decides whether resourceTable is kept and how
     * drawWrappedText spaces lines.
     */
    public static byte state = GameScreen.STATE_NONE;
    public static int recordCount;
    public WorldMap(String scene)
    {
		tables = new int[7][];
		slotState = new int[20];
		currentLayout = -1;		
		needsInit = true;
		menuActions = new int[10];
        scrollIndex = 0;
        scrollState = 0;
        lastIndex = -1;
        load(scene);
    }

	// Checks whether two records overlap horizontally, comparing their centres
	private static boolean overlaps(int[] a, int[] b)
	{
		// Index 2 is a width. Example: a=[0,_,10] and b=[8,_,10] have centres 5 and 13, so d=8 is
		// below the half-width sum 10, and they overlap.
		int d = a[0] + (a[2] >> 1) - (b[0] + (b[2] >> 1));
		if (d < 0) d = -d;
		if ((a[2] >> 1) + (b[2] >> 1) <= d) return false;
		return true;
	}

	/**
	 * Draws the first lastWord + 1 words and returns lastWord + 1 while text remains, so calling
	 * again with the result reveals one more word each time.
	 */
	public final int drawRows(Graphics g, int text, int x, int y, int lastWord)
	{
		String str = firstWords(GameScreen.texts[text], lastWord);
		drawWrappedText(g, str, 0, x, y, Graphics.TOP | Graphics.LEFT, BaseCanvas.screenWidth - 10, 18);
		if (GameScreen.texts[text].length() > str.length())
		{
			lastWord++;
		}
		return lastWord;
	}

	// Returns the first lastWord + 1 words of text, or the whole text if it has fewer spaces
	private static String firstWords(String text, int lastWord)
	{
		int pos;
		int count = 0;
		int startPos = 0;
		String returnStr = "";
		while (true)
		{
			pos = text.indexOf(" ", startPos);
			if (pos == -1) return text;
			returnStr += text.substring(startPos, pos + 1);
			count++;
			// returnStr is always a prefix of text, so its length is the index just past the last
			// copied space.
			startPos = returnStr.length();
			if (count > lastWord)
			{
				break;
			}
		}
		return returnStr;
	}

	/**
	 * Runs the wrapping logic with no Graphics and zero spacing, returning only its row count.
	 */
	public final int countRows(int strNum) 
	{
		return drawWrappedText(null, GameScreen.texts[strNum], 0, 0, 0, Graphics.TOP | Graphics.LEFT, BaseCanvas.screenWidth - 10, 0);
    }

	/**
	 * Wraps greedily at spaces, and only when the text is too wide and contains a space. Each
	 * space is tried in turn; when the prefix up to it exceeds maxWidth, the text before the
	 * previous space is drawn as a row and scanning restarts on the rest.
	 */
	private int drawWrappedText(Graphics g, String str, int fontIndex, int x, int y, int anchor, int maxWidth, int interLineDelta) 
	{

		if (GameScreen.spriteSets[fontIndex].getTextWidth(str) >= maxWidth && str.indexOf(" ", 0) != -1) 
		{
			boolean end = false;
			int recentIndex = 0;
			int startIndex = 0;
			int index = 0;
			int offset = 0;
			int rowCount = 0;
			while (true)
			{
				recentIndex = index;
				index = str.indexOf(" ", index);
				String strForWidthMeasurement;
				if (index == -1) 
				{
					index = str.length();
					end = true;
					rowCount++;
				}
				strForWidthMeasurement = str.substring(0, index);
				if (GameScreen.spriteSets[fontIndex].getTextWidth(strForWidthMeasurement) > maxWidth) 
				{
					GameScreen.spriteSets[fontIndex].drawText(g, str.substring(0, recentIndex - 1), x, y + offset, anchor);
					str = str.substring(recentIndex, str.length());
					// The step is interLineDelta plus one line height when paused and minus one
					// otherwise, never below a line height; e.g. delta 18 and height 12 give 30
					// paused and 12 otherwise.
					int lineStep = interLineDelta + GameScreen.spriteSets[fontIndex].getLineHeight() * ((state == GameScreen.STATE_PAUSED) ? 1 : -1);
					if (lineStep < GameScreen.spriteSets[fontIndex].getLineHeight())
					{
						lineStep = GameScreen.spriteSets[fontIndex].getLineHeight();
					}
					offset += lineStep;
					rowCount++;
					index = -1;
				}
				else if (end) 
				{
					break;
				}
				index++;
			}
			GameScreen.spriteSets[fontIndex].drawText(g, str.substring(0, index), x, y + offset, anchor);
			// A final row without any space takes one off the count.
			if (str.substring(0, index).indexOf(" ") == -1)
			{
				rowCount--;
			}
			return rowCount;
		} 
		else 
		{
			GameScreen.spriteSets[fontIndex].drawText(g, str, x, y, anchor);
			return 1;
		}
    }

	/**
	 * Big-endian unsigned 16-bit value, e.g. bytes 0x01 0x2C give 300.
	 */
	private int readShort()
	{
		int high = readByte();
		int low = readByte();
		return (high << 8) + low;
	}

	private int readByte()
	{
		return sceneData[readPos++] & 0xFF;
	}

	/**
	 * Reads an id byte, a bottom-align byte, a height, x and y. When bottom-aligned, y counts from
	 * the screen bottom: screen height 320, height 40 and y 10 give 270.
	 */
	private int[] readRecord()
	{
		int[] buff = new int[3];
		buff[0] = readByte();
		int alignBottom = readByte();
		int height = readShort();
		buff[1] = readShort();
		buff[2] = readShort();
		if (alignBottom == 1) buff[2] = BaseCanvas.screenHeight - height - buff[2];
		return buff;
	}

	/**
	 * Uses a fixed 6000-byte buffer. A shorter file makes readFully throw EOF, which is swallowed
	 * and leaves the trailing bytes zero; a longer file is cut off.
	 */
	private static byte[] readResource(String fileName) 
	{
		byte[] ret = new byte[6000];
		DataInputStream is = null;
		try 
		{
			is = new DataInputStream(GameMIDlet.instance.getClass().getResourceAsStream("/" + fileName));
			is.readFully(ret);
			is.close();
			is = null;
		} 
		catch (Exception e) 
		{
		} 
		finally 
		{
			if (is != null) 
			{
				try 
				{
					is.close();
				} 
				catch (IOException e) 
				{
				}
			}
		}
		return ret;
    }

	/**
	 * Byte 0 of resourceTable is the record count, so record num starts at 1 + 16 * num.
	 */
	public final byte[] stageRecord(int num)
	{
		byte[] block = new byte[16];
		int pos = (num << 4) + 1;
		for (int i = 0; i < block.length; i++)
		{
			block[i] = resourceTable[pos + i];
		}
		return block;
	}

	/**
	 * Finds the first record from startIndex whose stage matches and whose key matches; key 100
	 * matches any key, and a record key of 0 matches any request. The record must also lie in the
	 * region under x and have a zero flag. Any exception gives -1.
	 */
	public final int findHit(int stage, int key, int x, int startIndex)
	{
		try 
		{
			int region = findRegion(x);
			if (region == -1) return -1;
			for (int i = startIndex; i < recordCount; i++) 
			{
				int pos = (i << 4) + 1;
				if (resourceTable[pos] == stage && (resourceTable[pos + 1] == key || key == 100 || resourceTable[pos + 1] == 0) && resourceTable[pos + 2] == region && flags[i] == 0)
				{
					return i;
				}
			}
		} 
		catch (Exception e) 
		{
		}
		return -1;
	}

	/**
	 * The region list at tables[6][0] is a count, then entries of x, y (shorts), width, height and
	 * value (bytes). The probe is 10 wide starting at x + 5, and only horizontal overlap is
	 * tested.
	 */
	private int findRegion(int x)
	{
		int returnValue = -1;
		int pos1 = readPos;
		readPos = tables[6][0];

		int num = readByte();
		int[] r1 = new int[4];
		int[] r2 = new int[4];
		r2[0] = x + 4 + 1;			
		r2[2] = 10;

		for (int i = 0; i < num; i++) 
		{
			r1[0] = readShort();
			r1[1] = readShort();
			r1[2] = readByte();
			r1[3] = readByte();
			int value = readByte();
			if (overlaps(r1, r2)) 
			{
				returnValue = value;
				break;
			}
		}

		readPos = pos1;
		return returnValue;
	}

	/**
	 * Returns the x of the region entry whose value equals recordNum, or 0; unlike findRegion it
	 * leaves readPos moved.
	 */
	public final int scrollFor(int recordNum)
	{
		readPos = tables[6][0];
		int numRecord = readByte();
		for (int i = 0; i < numRecord; i++)
		{
			int val = readShort();
			readPos += 4;
			int key = readByte();
			if (key == recordNum)
			{
				return val;
			}
		}
		return 0;
	}

	/**
	 * Tile entries sit 9 bytes apart after one skipped byte and give source x, y, width and
	 * height. Clipping to that size and offsetting the image by the source origin draws just that
	 * part; a missing image is filled black.
	 */
	private void drawTile(Graphics g, int tileIndex, int tileOffset, int x, int y) 
	{
		int pos = readPos;
		readPos = tables[0][tileIndex];
		readByte();
		readPos += 9 * tileOffset;
		int tileX = readShort();
		int tileY = readShort();
		int width = readShort();
		int height = readShort();
		g.setClip(x, y, width, height);
		if (images[tileIndex] != null)
		{
			g.drawImage(images[tileIndex], x - tileX, y - tileY, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			g.setColor(0);
			g.fillRect(x, y, width, height);
		}
		readPos = pos;
	}

	/**
	 * Returns the next frame index, wrapping to 0 after the last: with 3 frames, frame 1 returns 2
	 * and frame 2 returns 0. Tile records of 6 bytes each follow the frame entries.
	 */
	public final int drawSprite(Graphics g, int seqIndex, int frameIndex, int x, int y)
	{
		int startPos = readPos;
		readPos = tables[2][seqIndex];
		int frameCount = readByte();
		if (frameIndex >= frameCount)
		{
			frameIndex = 0;
		}
		// each frame entry holds a tile table index followed by a tile count
		int entryPos = readPos + (frameIndex << 1) + 1;
		byte sceneCount = sceneData[entryPos + 1];
		readPos = tables[2][seqIndex] + 2 + (frameCount << 1) + 6 * (sceneData[entryPos] & 0xFF);

		for (int i = 0; i < sceneCount; i++)
		{
			drawTile(g, readByte(), readByte(), readShort() + x, readShort() + y);
		}
		readPos = startPos;
		if (--frameCount <= frameIndex) return 0;
		frameIndex++;
		return frameIndex;
	}

	/**
	 * Marquee state for drawScroll, reset whenever a different text id is drawn.
	 */
	int scrollIndex, scrollState, lastIndex;
	long stateStartTime;

	/**
	 * Draws one line clipped to the area, scrolling it when too wide. It waits 1 s, shifts one
	 * character per call until it fits, waits 1 s, shifts back to the start and repeats. Returns
	 * startIndex + 1 while more words remain.
	 */
	public final int drawScroll(Graphics g, int textColor, int textStr, int x, int y, int startIndex)
	{
		if (lastIndex != textStr) 
		{
			scrollIndex = 0;
			scrollState = 0;
			lastIndex = textStr;
		}
		int maxWidth = BaseCanvas.screenWidth - 10 - x;
		String str = firstWords(GameScreen.texts[textStr], startIndex);
		g.setClip(x, y, maxWidth, GameScreen.spriteSets[textColor].getLineHeight());
		if (GameScreen.spriteSets[textColor].getTextWidth(str) > maxWidth) 
		{
			if (scrollState == 0) 
			{
				scrollState = 1;
				stateStartTime = System.currentTimeMillis();
			} 
			else if (scrollState == 1) 
			{
				if (System.currentTimeMillis() - stateStartTime > 1000) 
				{
					scrollState = 2;
				}
			} 
			else if (scrollState == 2) 
			{
				scrollIndex++;
				str = str.substring(scrollIndex);
				if (GameScreen.spriteSets[textColor].getTextWidth(str) < maxWidth) 
				{
					scrollState = 3;
					stateStartTime = System.currentTimeMillis();
				}
			} 
			else if (scrollState == 3) 
			{
				str = str.substring(scrollIndex);
				if (System.currentTimeMillis() - stateStartTime > 1000) 
				{
					if (scrollIndex == 0) 
					{
						scrollState = 2;
					} 
					else 
					{
						scrollState = 4;
					}
				}
			} 
			else if (scrollState == 4) 
			{
				scrollIndex--;
				str = str.substring(scrollIndex);
				if (scrollIndex == 0) 
				{
					scrollState = 3;
					stateStartTime = System.currentTimeMillis();
				}
			}
		}
		GameScreen.spriteSets[textColor].drawText(g, str, x, y, Graphics.TOP | Graphics.LEFT);
		int returnValue = startIndex;
		if (GameScreen.texts[textStr].length() > str.length()) returnValue++;
		return returnValue;
	}

    /**
     * Keeps paintReady false until the whole scene is loaded, reporting progress from 1 to 100
     * along the way.
     */
    public final void load(String sceneName)
	{
		GameScreen.paintReady = false;
		GameScreen.setProgress(1);
		sceneData = readResource(sceneName);
		GameScreen.setProgress(5);
		readPos = 0;
		state = (byte) readByte();
		if (state == GameScreen.STATE_PAUSED)
		{
			resourceTable = null;
		}
		else
		{
			if (resourceTable == null)
			{
			    resourceTable = readResource("l.t");
                recordCount = resourceTable[0] & 0xFF;
			}
		}
		GameScreen.collectGarbage();
		images = new Image[readByte()];
		GameScreen.setProgress(10);
		for (int i = 0; i < images.length; i++)
		{
			String imageName = "";
			try 
			{
				// Each image byte is an offset from 'a', e.g. 2 loads "/img/c.png"; a failed load
				// is logged and leaves a null slot, which drawTile fills black.
				imageName = "/img/" + (char) (readByte() + 97) + ".png";
				GameScreen.collectGarbage();
				images[i] = Image.createImage(imageName);
				// Integer division comes first, e.g. 3 images advance progress in steps of 26.
				GameScreen.setProgress(10 + 80/images.length*i);
			}
			catch (Exception e) 
			{
				System.out.println("Error create image[" + i + "]: " + imageName + ", er = " + e);
			}
		}

		for (int i = 0; i < tables.length; i++) 
		{
			tables[i] = new int[readByte()];
			for (int j = 0; j < tables[i].length; j++)
			{
				tables[i][j] = readShort();
			}
		}
        GameScreen.setProgress(90);
		// For a running level, the level's width is the first short of the tables[5] header.
		if (state == GameScreen.STATE_RUNNING)
		{
			readPos = tables[5][0];
            width = readShort();
            readShort();
		}

		for (int i = 0; i < slotState.length; i++)
		{
			slotState[i] = 0;
		}
		GameScreen.setProgress(100);
		try 
		{
			Thread.sleep(500);
		} 
		catch (InterruptedException e) {
		}
		GameScreen.paintReady = true;
    }

	/**
	 * Indexed like resourceTable records; findHit only returns records whose flag is 0.
	 */
	public static byte[] flags;

	/**
	 * Draws tile group 0, then the sprite list at tables[4][0]. Each entry is a sequence byte, x,
	 * y, then 10 per-layer visibility bytes; layerIndex picks one of them. Only visible sprites
	 * advance their slot's frame.
	 */
	public final void drawLevel(Graphics g, int layerIndex, int x, int y)
	{
		int startPos = readPos;
		drawTileGroup(g, 0, x, y);
		readPos = tables[4][0];

		int num = readByte();
		for (int i = 0; i < num; i++) 
		{
			int seqIndex = readByte();
			int drawX = readShort() + x;
			int drawY = readShort() + y;
			int visible = sceneData[readPos + layerIndex];
			readPos += 10;
			if (GameScreen.currentStage == 3 && i == 3 && flags[60] == 1)
			{
				drawY += GameScreen.layoutMetrics[14][BaseCanvas.screenProfile];
			}
			if (visible == 1)
			{
				slotState[i] = drawSprite(g, seqIndex, slotState[i], drawX, drawY);
			}
		}
		readPos = startPos;
    }

	/**
	 * A group is a count followed by tile records of the same 6-byte form that drawSprite reads.
	 */
	public final void drawTileGroup(Graphics g, int groupIndex, int x, int y)
	{
		int startPos = readPos;
		readPos = tables[1][groupIndex];
		int num = readByte();
		for (int i = 0; i < num; i++)
		{
			drawTile(g, readByte(), readByte(), readShort() + x, readShort() + y);
		}
		readPos = startPos;
	}
    
    /**
     * Starts at -1 so the first drawScreen call resets slots and reads the menu bytes.
     */
    public int currentLayout;

	/**
	 * A layout holds tile-group records, then sprite records, then text records, then 10 menu
	 * bytes. Switching layouts resets the animation slots and rereads the menu bytes.
	 */
	public final void drawScreen(Graphics g, int layoutIndex)
	{
		int startPos = readPos;
		readPos = tables[4][layoutIndex];
		int num = readByte();
		for (int i = 0; i < num; i++)
		{
			int[] r = readRecord();
			drawTileGroup(g, r[0], r[1], r[2]);
		}
		num = readByte();
        if (currentLayout != layoutIndex)
        {
            for (int i = 0; i < slotState.length; i++)
            {
                slotState[i] = 0;
            }
            currentLayout = layoutIndex;
            needsInit = true;
        }
		for (int i = 0; i < num; i++)
		{
			int[] r = readRecord();
			slotState[i] = drawSprite(g, r[0], slotState[i], r[1], r[2]);
		}
		num = readByte();
        int prevWidth = 0;
		for (int i = 0; i < num; i++)
		{
            boolean flag = true;
			int textColor = readByte();
			int textString = readByte();
			int x = readShort();
			int y = readShort();
			int anchor = readByte();
			int align = readByte();
			int maxWidth = readByte();
			int lineOffset = readByte();
            if (currentLayout == 3)
            {
                if (textString == 2)
                {
                    textString = 156;
                }
                else if (textString == 3)
                {
                    textString = 157;
                }
            }
			g.setClip(0, 0, 352, 416);
			// Align values: 3 to 5 measure y from the bottom; 1 and 4 offset x from the centre; 2
			// and 5 measure x from the right. E.g. width 240, align 4 and x 10 give x 130.
			if (align >= 3)
			{
				y = BaseCanvas.screenHeight - y;
			}
			if (align == 1 || align == 4)
			{
				x += (BaseCanvas.screenWidth >> 1);
			}
            if (align == 2 || align == 5)
            {
                x = BaseCanvas.screenWidth - x;
            }
            // In layout 3, text 5 and whichever of text 156 or 157 flagTable[0] selects are
            // centred together as one line; entries 1 and 2 start after text 5 and a space, and
            // only the selected one is drawn.
            if (currentLayout == 3)
            {
                if (textString == 5)
                {
                    int width = (GameScreen.flagTable[0] == 1) ? GameScreen.spriteSets[textColor].getTextWidth(GameScreen.texts[textString] + " " + GameScreen.texts[156]) : GameScreen.spriteSets[textColor].getTextWidth(GameScreen.texts[textString] + " " + GameScreen.texts[157]);
                    x = BaseCanvas.screenWidth - width >> 1;
                    anchor = Graphics.LEFT | Graphics.BASELINE;
                    prevWidth = x + GameScreen.spriteSets[textColor].getTextWidth(GameScreen.texts[textString]) + GameScreen.spriteSets[textColor].spaceWidth;
                }
                if (i == 1)
                {
                    flag = GameScreen.flagTable[0] == 1;
                    x = prevWidth;
                    anchor = Graphics.LEFT | Graphics.BASELINE;
                }
                else if (i == 2)
                {
                    flag = GameScreen.flagTable[0] == 0;
                    x = prevWidth;
                    anchor = Graphics.LEFT | Graphics.BASELINE;
                }
            }
			if (flag)
			{
                if (anchor == (Graphics.BASELINE | Graphics.HCENTER))
                {
                    textOffset = 0;
                }
                drawWrappedText(g, GameScreen.texts[textString], textColor, x, y + textOffset, anchor, maxWidth, lineOffset);
			}
		}

		if (needsInit) 
		{
			for (int j = 0; j < 10; j++) 
			{
				menuActions[j] = readByte();
			}
			if (!GameScreen.wapEnabled)
			{
				if (currentLayout == 5)
				{
					menuActions[0] = 6;
				}
				if (currentLayout == 6)
				{
					menuActions[1] = 5;
				}
            }
            needsInit = false;
		}
		// menuActions[8] holds the next screen state, menuActions[9] the countdown before switching
		if (menuActions[8] != 255) 
		{
            menuActions[9]--;
			if (menuActions[9] <= 0)
			{
				GameScreen.screenId = menuActions[8];
			}
		}
		readPos = startPos;
	}
}
