/*
 * Builds the "Bene" look-and-feel type with one selectable style per row of a fixed table, each
 * style holding a name, an icon and the classpath path of a background texture image. The
 * constructor fills the style list once. Later, getLookAndFeel takes the chosen style, asks it for
 * its background area and passes that area to a new BeneLookAndFeel. A style creates its
 * background area from the texture the first time it is asked for it, and reuses that area on
 * later calls.
 */
package com.dravivik.infection.plugin.blaf;

import com.dravivik.plaf.bene.BeneArea;
import com.dravivik.plaf.bene.BeneLookAndFeel;
import com.dravivik.plaf.bene.TextureArea;
import com.dravivik.util.swing.AbstractLookAndFeelStyle;
import com.dravivik.util.swing.AbstractLookAndFeelType;
import com.dravivik.util.swing.LookAndFeelStyle;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;

public class BeneLookAndFeelType extends AbstractLookAndFeelType
{
	private static final Logger logger = Logger.getLogger(BeneLookAndFeelType.class.getName());


	/**
	 * A style defined by one texture resource. The texture is not read when the style is
	 * constructed, only when getBackground is first called, so building the style table loads only
	 * the icons.
	 */
	public static class BeneStyle extends AbstractLookAndFeelStyle
	{
		/**
		 * Cached area built from textureResource; it stays null until getBackground first succeeds
		 * or setBackground is called.
		 */
		private BeneArea background;

		/**
		 * Classpath path of the texture image, for example
		 * "/com/dravivik/plaf/bene/textures/wood089.jpg"; it also appears in toString.
		 */
		private String textureResource;


		public BeneStyle(String name, String tooltip, Icon icon, String textureResource)
		{
			this.setName(name);
			this.setTooltip(tooltip);
			this.setIcon(icon);
			this.setTextureResource(textureResource);
		}


		/**
		 * Loads the image at textureResource through this style's class and wraps it in a
		 * TextureArea, handing a fresh JPanel to createImageTexture on each call; any load failure
		 * leaves as the thrown Exception.
		 */
		protected BeneArea createBackground() throws Exception
		{
			logger.fine("Creating Bene-Texture: " + textureResource);
			return new TextureArea(createImageTexture(new JPanel(), this.getClass(), this.getTextureResource()));
		}


		/**
		 * Creates the area on the first call and returns the cached one afterwards.
		 */
		public BeneArea getBackground() throws Exception
		{
			if(background==null)
			{
				// If createBackground throws, the field stays null, so the next call tries to load
				// the texture again.
				this.setBackground(this.createBackground());
			}
			return this.background;
		}


		/**
		 * A non-null value set here is returned by getBackground without ever reading
		 * textureResource.
		 */
		protected void setBackground(BeneArea newBackground)
		{
			this.background=newBackground;
		}


		public String getTextureResource()
		{
			return textureResource;
		}


		/**
		 * Changing the path does not clear an already cached background, so this object keeps
		 * showing the old texture.
		 */
		protected void setTextureResource(String newTextureResource)
		{
			this.textureResource=newTextureResource;
		}


		@Override
		public String toString()
		{
			// Appends the texture path to the parent's text, giving
			// "...[texture=/com/dravivik/plaf/bene/textures/ss111.jpg]" for the ss111 row.
			return super.toString()+"[texture="+this.textureResource+"]";
		}
	}



	public BeneLookAndFeelType()
	{
		this.initBeneLookAndFeelType();
	}


	public LookAndFeel getLookAndFeel(LookAndFeelStyle style) throws Exception
	{
		BeneStyle beneStyle=null;
		BeneArea beneArea=null;
		// Only a BeneStyle supplies a background; a null style or one from another type yields a
		// BeneLookAndFeel built with a null area.
		if(style!=null && style instanceof BeneStyle)
		{
			beneStyle=(BeneStyle)style;
			// Texture loading errors propagate from here, so no look and feel is returned when the
			// image cannot be read.
			beneArea=beneStyle.getBackground();
		}
		return new BeneLookAndFeel(beneArea);
	}


	/**
	 * Sets the type's own name, tooltip and icon, then adds one style per table row in table
	 * order.
	 */
	protected void initBeneLookAndFeelType()
	{
		this.setName("Bene");
		this.setTooltip("Bene Look&Feel");
		this.setIcon(this.createIcon(BeneLookAndFeelType.class, "/com/dravivik/infection/plugin/icons/cde3.jpg"));

		// Each row is {style name, texture path, icon path}; some rows reuse another row's icon
		// file while keeping their own texture.
		String[][] styles=
		{
				{"116a8",
					"/com/dravivik/plaf/bene/textures/116a8.jpg",
					"/com/dravivik/plaf/bene/textures/116a8_icon.jpg"
				},
				{
					"124b_2",
					"/com/dravivik/plaf/bene/textures/124b_2.jpg",
					"/com/dravivik/plaf/bene/textures/124b_2_icon.jpg"
				},
				{
					"aluminum01",
					"/com/dravivik/plaf/bene/textures/aluminum01.jpg",
					"/com/dravivik/plaf/bene/textures/aluminum01_icon.jpg"
				},
				{
					"beige168_2",
					"/com/dravivik/plaf/bene/textures/beige168_2.jpg",
					"/com/dravivik/plaf/bene/textures/beige168_2_icon.jpg"
				},
				{
					"beige174_2",
					"/com/dravivik/plaf/bene/textures/beige174_2.jpg",
					"/com/dravivik/plaf/bene/textures/beige174_2_icon.jpg"
				},
				{
					"beige177",
					"/com/dravivik/plaf/bene/textures/beige177.gif",
					"/com/dravivik/plaf/bene/textures/beige177_icon.gif"
				},
				{
					"beige177_2",
					"/com/dravivik/plaf/bene/textures/beige177_2.gif",
					"/com/dravivik/plaf/bene/textures/beige177_2_icon.gif"
				},
				{
					"blgr091_2",
					"/com/dravivik/plaf/bene/textures/blgr091_2.jpg",
					"/com/dravivik/plaf/bene/textures/blgr091_2_icon.jpg"
				},
				{
					"blue04",
					"/com/dravivik/plaf/bene/textures/blue04.jpg",
					"/com/dravivik/plaf/bene/textures/blue04_icon.jpg"
				},
				{
					"btex04",
					"/com/dravivik/plaf/bene/textures/btex04.jpg",
					"/com/dravivik/plaf/bene/textures/btex04_icon.jpg"
				},
				{
					"btex05",
					"/com/dravivik/plaf/bene/textures/btex05.jpg",
					"/com/dravivik/plaf/bene/textures/btex05_icon.jpg"
				},
				{
					"btex06",
					"/com/dravivik/plaf/bene/textures/btex06.jpg",
					"/com/dravivik/plaf/bene/textures/btex06_icon.jpg"
				},
				{
					"btex07",
					"/com/dravivik/plaf/bene/textures/btex07.jpg",
					"/com/dravivik/plaf/bene/textures/btex07_icon.jpg"
				},
				{
					"drock075_2",
					"/com/dravivik/plaf/bene/textures/drock075_2.jpg",
					"/com/dravivik/plaf/bene/textures/drock075_2_icon.jpg"
				},
				{
					"fib08_2",
					"/com/dravivik/plaf/bene/textures/fib08_2.jpg",
					"/com/dravivik/plaf/bene/textures/fib08_2_icon.jpg"
				},
				{
					"fib08_3",
					"/com/dravivik/plaf/bene/textures/fib08_3.jpg",
					"/com/dravivik/plaf/bene/textures/fib08_3_icon.jpg"
				},
				{
					"fib08_4",
					"/com/dravivik/plaf/bene/textures/fib08_4.jpg",
					"/com/dravivik/plaf/bene/textures/fib08_4_icon.jpg"
				},
				{
					"lrock068_2",
					"/com/dravivik/plaf/bene/textures/lrock068_2.jpg",
					"/com/dravivik/plaf/bene/textures/lrock068_2_icon.jpg"
				},
				{
					"pa29_2",
					"/com/dravivik/plaf/bene/textures/pa29_2.jpg",
					"/com/dravivik/plaf/bene/textures/pa29_2_icon.jpg"
				},
				{
					"pap11_2",
					"/com/dravivik/plaf/bene/textures/pap11_2.jpg",
					"/com/dravivik/plaf/bene/textures/pap11_2_icon.jpg"
				},
				{
					"rock140_2",
					"/com/dravivik/plaf/bene/textures/rock140_2.jpg",
					"/com/dravivik/plaf/bene/textures/rock140_2_icon.jpg"
				},
				{
					"ss111",
					"/com/dravivik/plaf/bene/textures/ss111.jpg",
					"/com/dravivik/plaf/bene/textures/ss111_icon.jpg"
				},
				{
					"tourbc",
					"/com/dravivik/plaf/bene/textures/tourbc.jpg",
					"/com/dravivik/plaf/bene/textures/tourbc_icon.jpg"
				},
				{
					"tx1003",
					"/com/dravivik/plaf/bene/textures/tx1003.jpg",
					"/com/dravivik/plaf/bene/textures/tx1003_icon.jpg"
				},
				{
					"wood089",
					"/com/dravivik/plaf/bene/textures/wood089.jpg",
					"/com/dravivik/plaf/bene/textures/wood089_icon.jpg"
				},
				{
					"wood090",
					"/com/dravivik/plaf/bene/textures/wood090.jpg",
					"/com/dravivik/plaf/bene/textures/wood090_icon.jpg"
				},
				{
					"back12",
					"/com/dravivik/plaf/bene/textures/back12.gif",
					"/com/dravivik/plaf/bene/textures/wood090_icon.jpg"
				},
				{
					"back13",
					"/com/dravivik/plaf/bene/textures/back13.jpg",
					"/com/dravivik/plaf/bene/textures/wood090_icon.jpg"
				},
				{
					"back14",
					"/com/dravivik/plaf/bene/textures/back14.gif",
					"/com/dravivik/plaf/bene/textures/wood090_icon.jpg"
				},
				{
					"back15",
					"/com/dravivik/plaf/bene/textures/back15.gif",
					"/com/dravivik/plaf/bene/textures/wood090_icon.jpg"
				},
				{
					"back16",
					"/com/dravivik/plaf/bene/textures/back16.gif",
					"/com/dravivik/plaf/bene/textures/wood090_icon.jpg"
				},
				{
					"marb157_2",
					"/com/dravivik/plaf/bene/textures/marb157_2.jpg",
					"/com/dravivik/plaf/bene/textures/marb157_2_icon.jpg"
				},
				{
					"waterish",
					"/com/dravivik/plaf/bene/textures/waterish.jpg",
					"/com/dravivik/plaf/bene/textures/marb157_2_icon.jpg"
				},
				{
					"lavatexture",
					"/com/dravivik/plaf/bene/textures/lavatexture.jpg",
					"/com/dravivik/plaf/bene/textures/marb157_2_icon.jpg"
				}
		};
		int count=styles.length;
		for(int c=0;c<count;c++)
		{
			// The try wraps a single row, so a row whose icon fails to load is logged and skipped
			// while the later rows are still added.
			try
			{
				String name=styles[c][0];
				String texture=styles[c][1];
				Icon icon=this.createIcon(this.getClass(), styles[c][2]);
				// Styles get no tooltip; only name, icon and texture path are set.
				this.addStyle(new BeneStyle(name, null, icon, texture));
			}
			catch(Exception e)
			{
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}

}
