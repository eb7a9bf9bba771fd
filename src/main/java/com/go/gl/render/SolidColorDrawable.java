/*
 * Draws a solid rectangle in one ARGB color and keeps a premultiplied RGBA copy of it. attachTo
 * scales that copy by the canvas alpha and records it with SolidColorPainter and the current MVP
 * matrix.
 */
package com.go.gl.render;

public class SolidColorDrawable extends DrawableBase
{
	int color;
	int alpha;
	final float[] premultiplied = new float[4];

	public SolidColorDrawable(int colorARGB)
	{
		super(true);
		setColorAlpha(colorARGB, 255);
	}

	void setColorAlpha(int argb, int a)
	{
		if (color != argb || alpha != a)
		{
			color = argb;
			alpha = a;
			// 0.003921569 is 1/255, so colorY is the color's alpha times the drawable alpha as a
			// fraction. For example, 0x80FF0000 with a at 255 gives colorY 128/255 ≈ 0.502, red
			// 0.502, and green and blue 0.
			float colorY = (argb >>> 24) * 0.003921569f * a * 0.003921569f;

			premultiplied[0] = colorY * ((argb >>> 16) & 0xFF) * 0.003921569f;
			premultiplied[1] = colorY * ((argb >>> 8) & 0xFF) * 0.003921569f;
			premultiplied[2] = colorY * ((argb) & 0xFF) * 0.003921569f;
			premultiplied[3] = colorY;
		}
	}

	@Override
	public void setAlpha(int alpha)
	{
		setColorAlpha(color, alpha);
	}

	@Override
	public void attachTo(GlCanvas c)
	{
		ColorShader shader = ColorShader.getInstance();
		// No draw is recorded until ColorShader.init has run.
		if (shader == null)
			return;
		DrawParams args = DrawParams.obtain();
		args.shader = shader;

		int alpha = c.getAlpha();

		if (alpha < 255)
		{
			float scale = alpha * 0.003921569f;
			args.color[0] = premultiplied[0] * scale;
			args.color[1] = premultiplied[1] * scale;
			args.color[2] = premultiplied[2] * scale;
			args.color[3] = scale * premultiplied[3];
		} else
		{
			args.color[0] = premultiplied[0];
			args.color[1] = premultiplied[1];
			args.color[2] = premultiplied[2];
			args.color[3] = premultiplied[3];
		}

		c.writeMvpTo(args);
		c.recordCommand(painter, args);
	}

	private final DrawCallback painter = new SolidColorPainter(this);
}
