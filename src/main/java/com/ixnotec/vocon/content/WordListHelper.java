package com.ixnotec.vocon.content;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;
import com.ixnotec.dragon.toolkit.vocon.DynamicSlot;

import java.util.List;

/**
 * Static helpers that build word lists and attach them to dynamic slots.
 */
public final class WordListHelper {

	private static final String LOG_TAG = "WordListManager";

	/**
	 * Create a word list with input file name
	 * @param appName application name, used as the word list file prefix
	 * @param grammarTag grammar name
	 * @param contentManager contentManager instance
	 * @param fileManager file manager which will be used to manage the content files
	 * @return WordList
	 */
	public static WordList createWordList(String appName, String grammarTag, ContentManager contentManager, FileManager fileManager){
		String filePrefix = appName;

		// The control object is used only to build the list. Its file is appName + "1.lst", and
		// grammarTag serves only as its name.
		WordList wordList = new FileContentManagerControl(filePrefix, fileManager, contentManager, grammarTag).getWordList(false);

		return wordList;
	}

	/**
	 * Create a dynamic slot given a slotTag (id), a slot name and a wordList
	 * @param slotTag
	 * @param grammarSlotName containing the grammar, slot tag and slot name
	 * @param wordList construct dynamic slot with this wordList
	 * @return the created dynamic slot
	 */
	public static DynamicSlot createDynamicSlot(String slotTag, String grammarSlotName, WordList wordList){
		// The caller must pass a grammarSlotName that matches a slot in the loaded grammar.
		DynamicSlot ndsSlot = new DynamicSlot(slotTag, grammarSlotName, 1);
		ndsSlot.attachWordList(wordList);
		return ndsSlot;
	}

	@SuppressWarnings("unused")
	private static void addWord(String text, List<Word> words){
		// The same text is used for both Word arguments.
		words.add(new Word(text, text));
	}
}
