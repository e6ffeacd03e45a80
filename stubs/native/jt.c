/* The game's engine library "jt" (Cocos2d-x and the game's native code): empty, it only has to load. */
