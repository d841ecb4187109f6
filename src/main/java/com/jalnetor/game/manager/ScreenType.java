/*
 * Maps each navigation target to the screen it builds, with one constant per target overriding
 * create. ScreenNavigator.navigate calls create and shows the result. None of the shown constants
 * read the arguments they are given.
 */
package com.jalnetor.game.manager;

import com.badlogic.gdx.Screen;
import com.jalnetor.game.painting.ArtistListScreen;
import com.jalnetor.game.painting.GalleryScreen;
import com.jalnetor.game.painting.MapPreviewScreen;
import com.jalnetor.game.painting.PaintingScreen;

public enum ScreenType{
	MAPS{
		@Override
		protected Screen create(Object... args){
			return new ArtistListScreen();
		}
	},
	PAINT{
		@Override
		protected Screen create(Object... args){
			return new PaintingScreen();
		}
	},
	GALLERY{
		@Override
		protected Screen create(Object... args){
			return new GalleryScreen();
		}
	},
	CONTINUE{
		@Override protected Screen create(Object... args){
			return new MapPreviewScreen();
		}
	};
	
	protected abstract Screen create(Object... args);
	
}
