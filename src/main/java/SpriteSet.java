/*
 * Draws and measures text with bitmap fonts, each an image strip plus a data file of characters
 * and advance widths, or uses the default system font when useSystemFont is set. load reads up to
 * two fonts into per-font character strings, advance tables and cumulative offset tables. drawText
 * and getTextWidth search the fonts in order, and the first match wins. Both add letterSpacing
 * after each glyph and spaceWidth for each space, so the measured width matches the drawn width.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SpriteSet {
        private Image[] glyphImages;
        private int fontCount = 2;
        private byte[][] charAdvances;
        public int letterSpacing = 0;
        private int[][] charOffsets;
        public String[] charSets;
	public boolean useSystemFont = false;	
	public int spaceWidth = 5;

	public int lineOffset = 0;
	
	public SpriteSet(){
	}	
	
	public final void drawText(Graphics g, String s, int x, int y, int opts){
		if(g == null){
			return;
		}
		
		if(useSystemFont){
			try{
				g.drawString(s, x, y, opts);
			}catch(Exception e){
			}
			return;
		}
		
		// The caller's clip is saved so it can be restored after each per-glyph clip.
		int sx = g.getClipX();
		int sy = g.getClipY();
		int sw = g.getClipWidth();
		int sh = g.getClipHeight();
		
		//horizontal alignment
		if((opts & Graphics.HCENTER) == Graphics.HCENTER){
			// Centring shifts left by half the width, rounded down; for example, width 41 gives x
			// -= 20.
			x -= getTextWidth(s) >> 1;
		}
		if((opts & Graphics.RIGHT) == Graphics.RIGHT){
			x -= getTextWidth(s);
		}
	
		//vertical alignment		
		if((opts & Graphics.BASELINE) == Graphics.BASELINE){
			// With line height 12 and lineOffset 2, the text is lifted by 10.
			y -= getLineHeight() -lineOffset;
		}
		if((opts & Graphics.BOTTOM) == Graphics.BOTTOM){
			y -= getLineHeight();
		}

		int drawX = x;
		
		int glyph = 0;

		for(int j, i = 0; i < s.length(); i++){
			if(s.charAt(i) != ' '){
                                for (j = 0; j < fontCount; j++) {
                                    // A character found in no font is skipped without advancing
                                    // drawX.
                                    if ((glyph = charSets[j].indexOf(s.charAt(i))) != -1) {
                                        // Only the glyph's slice of the strip stays visible;
                                        // shifting the strip left by its offset brings that slice
                                        // under drawX.
                                        g.clipRect(drawX, y, charAdvances[j][glyph], glyphImages[j].getHeight());
                                        g.drawImage(glyphImages[j], drawX - charOffsets[j][glyph], y, Graphics.TOP | Graphics.LEFT);

                                        g.setClip(sx, sy, sw, sh);
                                        drawX += charAdvances[j][glyph] + letterSpacing;
                                        break;
                                    }
                                }
			}else{
				drawX += spaceWidth;
			}
		}

	}
	
	public final int getLineHeight(){
		if(useSystemFont){
			return Font.getDefaultFont().getHeight();
		}
		// Uses the height of font 0's strip, so font 0 must have loaded.
		return glyphImages[0].getHeight();
	}
        public final void load(MIDlet m, String filename) {

		if(useSystemFont){
                    return;
		}
		
		
		// fontCount grows by one for each data file read to its end. Lookups search only the first
		// fontCount fonts.
		fontCount = 0;
                charSets = new String[2];
                glyphImages = new Image[2];
                charOffsets = new int[2][];
                charAdvances = new byte[2][];
                DataInputStream dis;
		StringBuffer sBuff;

		for(int i = 0; i < glyphImages.length; i++){
			try{
                                // load font i
                                glyphImages[i] = Image.createImage(filename + "font_" + i + ".png");
                                sBuff = new StringBuffer();
                                dis =
                                        new DataInputStream(m.getClass().getResourceAsStream(
                                                filename + "font_" + i + ".dat"));
                                try {
                                    int charNum = (dis.readByte() & 0xFF);
				    // This is a single shared field, so the value from the last file read applies
				    // to every font.
				    letterSpacing = dis.readByte();

                                    // One entry longer than charNum. Entry j+1 is the sum of
                                    // advances 0 to j, so entry j is where glyph j starts in the
                                    // strip. For example, advances 4 and 6 give offsets 0, 4 and
                                    // 10.
                                    charOffsets[i] = new int[charNum + 1];
                                    charAdvances[i] = new byte[charNum + 1];
                                    
                                    for (int j = 0; j < charNum; j++) {
					// A character's position in the assembled string is used as its index into the
					// advance and offset tables.
					sBuff.append(dis.readUTF());
                                        charAdvances[i][j] = dis.readByte();
                                        charOffsets[i][j + 1] =
                                                charOffsets[i][j] +
                                                        charAdvances[i][j];
                                    }

				    fontCount++;
				}catch(Exception e){
				}
			
				// Set even when reading stopped partway, holding whatever characters were read so
				// far.
				charSets[i] = sBuff.toString();
				dis.close();
			}catch(Exception e){
			}
		}
	}
	
        
	/**
	 * Follows drawText's per-character rules without drawing, so alignment offsets agree with the
	 * drawn output.
	 */
	public final int getTextWidth(String text){
		if(useSystemFont){
			return Font.getDefaultFont().stringWidth(text);
		}
		int width = 0;
		int glyph = 0;

		for(int j, i = 0; i < text.length(); i++){
			if(text.charAt(i) != ' '){
                                for (j = 0; j < fontCount; j++) {
                                    if ((glyph =
                                            charSets[j].indexOf(text.charAt(i))) != -1) {

                                        width += charAdvances[j][glyph] + letterSpacing;
                                        break;
                                    }
				}
			}else{
				width += spaceWidth;
			}
		}
		return width;
	}
}
