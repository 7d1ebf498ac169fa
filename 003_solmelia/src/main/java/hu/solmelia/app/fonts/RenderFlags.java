package hu.solmelia.app.fonts;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Rendering hints used when drawing the letters.
 */
public class RenderFlags
{
	public boolean anti = true; // antialiasing of shapes
	public boolean good = true; // render quality instead of speed
	public boolean alfa = true; // alpha interpolation quality instead of speed
	public boolean diet = false; // dithering
	public boolean frac = false; // fractional metrics
	public boolean color = false; // color render quality instead of speed
	public boolean stroke = true; // set stroke control (pure or normalize)
	public boolean pure = true; // pure stroke instead of normalized
	public boolean tanti = true; // text antialiasing
	public boolean antif = false; // text antialiasing by the GASP table
	public boolean lcd = false; // LCD subpixel text antialiasing
	public boolean bgr = false; // BGR subpixel order (else RGB)
	public boolean hori = false; // horizontal subpixel layout (else vertical)

	/**
	 * Restores every flag to the same value its field initializer gives, so a reset object matches
	 * a freshly built one.
	 */
	void reset()
	{
		this.alfa = true;
		this.good = true;
		this.anti = true;
		this.color = false;
		this.frac = false;
		this.diet = false;
		this.pure = true;
		this.stroke = true;
		this.tanti = true;
		this.antif = false;
		this.hori = false;
		this.bgr = false;
		this.lcd = false;
	}

	/**
	 * Every hint is set on each call except fractional metrics, which is only switched on, so a
	 * Graphics2D reused after frac was true keeps it on.
	 */
	void setHints(Graphics2D g)
	{
		g.setRenderingHint(RenderingHints.KEY_RENDERING, good
				? RenderingHints.VALUE_RENDER_QUALITY
				: RenderingHints.VALUE_RENDER_SPEED);

		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, color
				? RenderingHints.VALUE_COLOR_RENDER_QUALITY
				: RenderingHints.VALUE_COLOR_RENDER_SPEED);

		g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, alfa
				? RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY
				: RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);

		// With stroke off the stroke control goes back to the platform default, and pure is
		// ignored.
		if (stroke)
		{
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, pure
					? RenderingHints.VALUE_STROKE_PURE
					: RenderingHints.VALUE_STROKE_NORMALIZE);
		}
		else
		{
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
		}

		g.setRenderingHint(RenderingHints.KEY_DITHERING, diet
				? RenderingHints.VALUE_DITHER_ENABLE
				: RenderingHints.VALUE_DITHER_DISABLE);

		if (tanti)
		{
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		else
		{
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}

		if (frac)
		{
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		}

		// Shape antialiasing is set independently of text antialiasing; tanti only affects
		// drawString output.
		if (anti)
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		else
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}

		// the following text antialiasing modes override the one set above
		if (antif)
		{
			// Applied after tanti, so GASP wins over both on and off.
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		}
		// Applied last, so an LCD mode wins over GASP and tanti; hori and bgr matter only when lcd
		// is true.
		if (lcd)
		{
			if (hori)
			{
				if (bgr)
				{
					g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HBGR);
				}
				else
				{
					g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				}
			}
			else
			{
				if (bgr)
				{
					g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VBGR);
				}
				else
				{
					g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB);
				}
			}
		}
	}
}
