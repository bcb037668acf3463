package com.fenvidor.apt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayTest extends GameHost {

    @Test
    public void startsOnStoredQuestionAndFillsEnteredWord() {
        store("11", "1", "PLANET", "PLAN", "NET", "LANE");
        start();
        assertEquals("1", text(R.id.levelTV));
        assertEquals("PLANET", text(R.id.wordTV));
        assertEquals("____", row(1, 0));
        enter("NET");
        assertEquals("NET", row(1, 1));
    }
}
