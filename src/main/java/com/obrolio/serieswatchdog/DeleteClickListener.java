/*
 * Deletes the show open in the detail fragment, tells registered observers so show lists reload,
 * and then closes the detail view. Season rows go with the show through the cascading foreign key
 * that openDatabase switches on.
 */
package com.obrolio.serieswatchdog;

import android.view.View;

import com.obrolio.serieswatchdog.db.ShowDatabase;
import com.obrolio.serieswatchdog.loader.ShowChangeObserver;

class DeleteClickListener  implements View.OnClickListener {
	final DetailFragment fragment; 
	DeleteClickListener(DetailFragment frag){
		this.fragment = frag;
	}
	@Override
	public void onClick(View v) { 
		ShowDatabase db = new ShowDatabase(fragment.getActivity());
		db.deleteShow(fragment.show.getShowId());
		ShowChangeObserver.getInstance().notifyObservers();
		fragment.closeDetail(); 
	}
}
