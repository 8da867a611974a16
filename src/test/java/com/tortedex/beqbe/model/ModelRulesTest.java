/*
 * Checks the ordering and equality rules of the model classes without any server. It covers how
 * Ingredient, Message, Conversation and Creation lists sort, and which fields Ingredient,
 * Conversation and Profile compare and hash. It also checks that Followers and Followeds find a
 * profile by its id. Each test builds plain objects by setting public fields and sorts them with
 * Collections.sort, so the order comes from the classes' own compareTo.
 */
package com.tortedex.beqbe.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * Builds a text ingredient with only the fields that the sort and equality checks read; id,
     * flags and paths keep their defaults.
     */
    private static Ingredient ingredient(int gap, int position, String text) {
        Ingredient ingredient = new Ingredient();
        ingredient.kind = "text";
        ingredient.gap = gap;
        ingredient.position = position;
        ingredient.text = text;
        return ingredient;
    }

    @Test
    public void ingredientsSortByGapThenPosition() {
        // The list is given in reverse so the sort must move every element. (1,0) has the larger
        // gap and goes last even though its position is lowest, and (0,1) comes before (0,2) on
        // position.
        List<Ingredient> ingredients = new ArrayList<>(Arrays.asList(
                ingredient(1, 0, "c"), ingredient(0, 2, "b"), ingredient(0, 1, "a")));

        Collections.sort(ingredients);

        assertEquals("a", ingredients.get(0).text);
        assertEquals("b", ingredients.get(1).text);
        assertEquals("c", ingredients.get(2).text);
    }

    @Test
    public void ingredientIsTheSameWhateverItsIdPositionPathsAndFlags() {
        Ingredient shown = ingredient(0, 1, "Rice");
        Ingredient saved = ingredient(0, 4, "Rice");
        saved.id = 31;
        saved.isNew = false;
        saved.uploaded = true;
        saved.positionOld = 2;
        saved.filePath = "/data/frame.jpg";

        // Ingredients compare by content. Gap 0 and text "Rice" match, while position (1 against
        // 4), id, isNew, uploaded, positionOld and filePath all differ, and the hashes still
        // agree; so a saved copy matches the one on screen.
        assertEquals(shown, saved);
        assertEquals(shown.hashCode(), saved.hashCode());
        assertNotEquals(shown, ingredient(0, 1, "Beans"));
        assertEquals("http://h/v.mp4", shown.getOriginalUrl("http://h/v.mp4?style=max&size=800"));
    }

    @Test
    public void messagesSortOldestFirstAndConversationsAndCreationsNewestFirst() {
        Message late = new Message();
        late.date = new Date(2000);
        Message early = new Message();
        early.date = new Date(1000);
        // Same date as late but id 5, so the tie is broken by id and this message sorts after
        // late, whose id keeps its default.
        Message sameTimeLaterId = new Message();
        sameTimeLaterId.date = new Date(2000);
        sameTimeLaterId.id = 5;
        List<Message> messages = new ArrayList<>(Arrays.asList(sameTimeLaterId, late, early));
        Conversation old = new Conversation();
        old.date = new Date(1000);
        Conversation recent = new Conversation();
        recent.date = new Date(2000);
        // Has no date and ends up last among the conversations, as draft with no updated_at does
        // among the creations.
        Conversation undated = new Conversation();
        List<Conversation> conversations = new ArrayList<>(Arrays.asList(undated, old, recent));
        Creation draft = new Creation();
        Creation published = new Creation();
        published.updated_at = new Date(1000);
        Creation edited = new Creation();
        edited.updated_at = new Date(3000);
        List<Creation> creations = new ArrayList<>(Arrays.asList(draft, published, edited));

        Collections.sort(messages);
        Collections.sort(conversations);
        Collections.sort(creations);

        // Messages run oldest first (1000, 2000, then the 2000 with id 5), while conversations and
        // creations run newest first.
        assertEquals(Arrays.asList(early, late, sameTimeLaterId), messages);
        assertEquals(Arrays.asList(recent, old, undated), conversations);
        assertEquals(Arrays.asList(edited, published, draft), creations);
    }

    @Test
    public void conversationChangesWhenItsTextOrUnreadFlagDoes() {
        Conversation shown = new Conversation();
        shown.id = 3;
        shown.text = "hi";
        Conversation received = new Conversation();
        received.id = 3;
        received.text = "hi";
        // The conversator is set on one side only, yet the two still compare equal; unread is what
        // tells them apart.
        received.conversator = new Conversator();

        assertEquals(shown, received);
        received.unread = true;
        assertNotEquals(shown, received);
    }

    @Test
    public void profileHashFollowsItsContent() {
        Profile shown = new Profile();
        shown.id = 2;
        shown.name = "Ana";
        shown.personalData = new PersonalData();
        shown.personalData.city = "Lugo";
        Profile reloaded = new Profile();
        reloaded.id = 2;
        reloaded.name = "Ana";
        reloaded.personalData = new PersonalData();
        reloaded.personalData.city = "Lugo";

        assertEquals(shown.hashCode(), reloaded.hashCode());
        assertEquals(shown, reloaded);
        // Changing a nested PersonalData field changes the profile's hash, so the hash reaches
        // into personalData.
        reloaded.personalData.city = "Vigo";
        assertNotEquals(shown.hashCode(), reloaded.hashCode());
        Link link = new Link();
        link.url = "https://site.example";
        // The link is added to shown only, so the link lists differ and the profiles no longer
        // compare equal.
        shown.links.add(link);
        assertNotEquals(shown, reloaded);
    }

    @Test
    public void followListsHoldAProfileOnce() {
        Follower follower = new Follower();
        follower.id = 8;
        Follower sameProfile = new Follower();
        sameProfile.id = 8;
        sameProfile.name = "renamed";
        Followers followers = new Followers();
        followers.add(follower);
        Followed followed = new Followed();
        followed.id = 8;
        Followeds followeds = new Followeds();
        followeds.add(followed);
        Followed other = new Followed();
        other.id = 9;

        // Followers holds a profile by id: an object with id 8 and another name counts as
        // contained, while id 9 is not among the Followeds.
        assertTrue(followers.contains(sameProfile));
        assertTrue(!followeds.contains(other));
    }
}
