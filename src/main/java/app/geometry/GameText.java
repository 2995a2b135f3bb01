/*
 * Supplies the game's English player-facing text: the constructor fills labels, prompts, messages
 * and position-indexed lookup tables held in fields that this class reaches through its superclass
 * Strings. No logic runs here beyond assignment, so the only behaviour is that after construction
 * those fields hold these values. The arrays are read by index, so their order and length are the
 * contract with whatever code reads them. Assignments run top to bottom, and manaCostPrefix is
 * assigned twice, so its later value is the one that holds.
 */
package app.geometry;

/**
 * Declares no fields or methods of its own, only a constructor that assigns English values to text
 * fields it reaches from Strings or that class's supertypes.
 */
public class GameText extends Strings {

	/**
	 * Java runs the superclass constructor first and then these statements in source order. Any
	 * value Strings gives these fields is therefore replaced here, and a field this constructor
	 * never assigns keeps whatever Strings set.
	 */
	public GameText() {
		// The ON and OFF labels come in pairs that differ only in the state word. Renaming one
		// member of a pair usually means renaming its partner too.
		notchOnLabel = "NOTCH ON";
		notchOffLabel = "NOTCH OFF";
		effectOffLabel = "Effect: OFF";
		effectOnLabel = "Effect: ON";
		othersLabel = "Others";	
		selectRegionLabel = "Select Region";
		upgradeFastLabel    = "Upgrade fast";
		upgradeSuccessLabel = "Upgrade success";
		upgradeFailLabel    = "Upgrade fail";		
		// The count of five in this hint appears again, spelled out, in placedMaterialsMessage
		// near the end of the constructor. Nothing here links either text to the number the game
		// actually requires, so the two have to be kept in step by hand.
		upgradeHintText = "Place 5 materials and I will upgrade them for you.";
		createLabel = "Create";
		// Both values end in a space, so whatever is concatenated after them stays separated from
		// the label.
		membersLabel = "Members: ";
		timeLabel = "Time ";
		
		// Region names are looked up by position. The array has 92 entries, indices 0 to 91, and
		// the trailing placeholders match their index: "Map 88" sits at index 88 and "Map 91" at
		// 91. Several names repeat ("Cliff" at 39 and 44, "Arena" at 36, 46 and 87, "Equip" at 53
		// and 55, "Prepare" at 57 and 59), so a lookup has to go by index, not by name. The
		// trailing comma after the last entry adds no element. Inserting or removing an entry
		// shifts every later index.
		regionNames = new String[] { "Small Village", "Wolf Village", "Mines", "Edge of the Forest", "Fire Cave", "Illusion Forest",
				"Canyon", "Wolf Prairie", "Mysterious Valley", "Memory Lake", "Empty Zone", "Coast", "Rock Cliff",
				"Barrier Reef", "Shipwreck", "Swamp", "Ancient Temple", "Bat Cave", "Devil Wolf Cave", "Sea Coast",
				"Desert", "Sand Dune", "Subsidence Zone", "Death Pit", "Sandy Graveyard", "Dead Forest", "Hot Springs",
				"Stone Valley", "Guardian Boss", "Catacomb Level 1", "Catacomb Level 2", "Catacomb Level 3", "Mummy Boss",
				"City of Gold", "West Side", "East Side", "Arena", "Terrace", "Mountain Pass", "Cliff", "Rainbow Mountain",
				"Entrance to Upper World", "Narrow Pass", "Underground Entrance", "Cliff", "Entrance to Lower World", "Arena",
				"Corpse Hill", "Crossroads of death", "Phó bản mới", "Garden", "Heaven Gate", "Hell Gate", "Equip",
				"Light Village", "Equip", "Wind Village", "Prepare", "Lightning Village", "Prepare", "Fire Village",
				"Battlefield", "Hell floors 1", "Forest medusa", "Forest Chimera","Forest monsters","Waterfall",
				"Harbor Town", "Area south shore", "Area north shore", "Area west coast", "forest mouse", "red flower Forest",
				"Gulf Caribe ", "Maze", "Maze Floor 1","Maze Floor 2","Maze Floor 3","Maze Floor 4","Maze Final Floor",
				"PK", "", "Marketplace", "East Door" , "West Door" , "South Door" ,"North Door", "Arena",	
				"Map 88", "Map 89", "Map 90", "Map 91",
		};
		// The once-per-day limit exists only as wording. This class enforces nothing, so changing
		// the rule elsewhere means editing this sentence to match.
		topUpLimitMessage = "Players can only top up once per day.  Please try again tomorrow.";
		hideLabel = "Hide";
		hideFullLabel = "Hide Full";
		showOthersLabel = "Show other players";
		// Each prompt pairs with the label next to it: showOthersPrompt with showOthersLabel and
		// hideOthersPrompt with hideOthersLabel.
		showOthersPrompt = "Do you want show other players";
		hideOthersPrompt = "Do you want hide other players";
		hideOthersLabel = "Hide other players";	
		equipment1Label = "Equipment 1";	
		equipment2Label = "Equipment 2";
		returnLabel = "return";	
		
		sellMoveWarning = "You can not move when you are selling.  Do you want to stop selling?";
		enterShopNamePrompt = "Enter Shop Name";	
		completeLabel = "Complete";
		errorReenterMessage = "Error.  Please re-enter.";	
		sellPrefix = "You want to sell: ";
		enterPricePrompt = "Enter price";
		sellLabel = "Sell";	
		storeLabel = "Store";	
		stopSellingLabel = "Stop Selling";
		// Like battlefieldJoinPrefix further down, this ends in a colon and a space, ready for a
		// countdown value to be appended.
		challengeStartPrefix = "Challenge begins after: ";	
		chiselIntroText = "Let's put your mystery chisel and your item, after that I will chisel for you a hole";
		madeHoleLabel = "Made Hole";	
		buyMoreLabel = "Buy more";
		gemGraftIntro = "Put gem on, and I will graft gem for you";
		mixGemLabel = "Mix gem";
		outOfGemsMessage = "you have run of out this gems, let's go out and kill monsters to collect gems and bring them back to me";
		cannotAddMessage = "can not add anymore";
		mixGemIntro = "Please put your weapons, i will mix gem for you";
		putInLabel = "Put in";
		addGemLabel = "Add gem";
		noMountMessage  = "You not have mount in inventory.";
		connectFailureMessage = "Connect failure, please check your internet connection.";
		tipsPrefix = "Tips: ";
		// Thirteen tips, at indices 0 to 12, each a single sentence with no line breaks. Code that
		// picks one should bound its index by tipTexts.length rather than a fixed count, because
		// entries can be added or removed here.
		tipTexts = new String[] { "Hold Chat button 2s to open Quick Chat Menu.",
				"Lucky boxes will randomly appear every hour.", "A guild can own more than one mine.",
				"Hunt monsters and do challenges to boost your fame.", "Fame declines when characters are inactive.",
				"The dungeon is a great way to find Pet eggs.",
				"See Mr Ballard in the Fire Cave to register for the Arena.", "Bosses are reborn after 12 hours.",
				"Use enhanced items to randomly receive bone.", "Players that reach level 20 should beware of ghosts!",
				"Stand still or use food to restore HP.", "Use Tyche Coins to enter Zone 2 for free.",
				"In Zone 2, drop rates and experience are higher than other zones."	};
		// Eighteen quick-chat phrases, at indices 0 to 17. Code that refers to a phrase by its
		// index depends on this order, so insert new phrases at the end to keep existing indices
		// stable.
		chatPhrases = new String[] {"muahahaha!!!", "Wait for me a bit!", "Noob!", "Pro!",
				"Too lag!", "Party?", "Everyone gathers", "Let's go",
				"Let's invaded mine!", "Let's hunt boss!", "Who killed me!", "Too crowded!",
				"Do you want PK?", "Please invite me to guild!", "Recruiting members!", "Go to bed",
				"dangerous! Run", "Help me!!!"};
        globalServerMessage = "You've to change to Global Server. Please, use another account to login";
        mountsLabel = "Mounts";
        horseAttackMessage = "Can't attack on horse!";
        speedUpLabel = "Speed up";
        offHorseLabel = "Off the horse";
        // The warning text and offHorseLabel describe the same action. The confirmation logic that
        // uses them is not in this class.
        offHorseWarning = "Horses will be lost when off the horse, you do want to off the horse ?";
        battlefieldInfoLabel = "Battlefield information";
        battlefieldJoinPrefix = "Join battlefield after: ";
        yesLabel = "Yes";
        noLabel = "No";
        newGameLabel = "New Game";
        continueLabel = "Continue";
        signInLabel = "Sign In";
        changeAccountLabel = "Change Account";
        minutesLabel = "minutes";
        lowResolutionLabel = "Low Resolution";
        highResolutionLabel = "High Resolution";
        // This only tells the player a restart is needed. Choosing between lowResolutionLabel and
        // highResolutionLabel happens outside this class.
        resolutionRestartMessage = "Game must be restarted to change resolution, Proceed ? ";
        deleteLabel = "Delete";
        usernameLabel = "Username";
        passwordLabel = "Password";
        loginLabel = "Login";
        menuLabel = "Menu";
        selectLabel = "Select";
        closeLabel = "Close";
        loggingInMessage = "Logging, Please wait...";
        selectCharacterMessage = "Please select your character.";
        nextLabel = "Next";
        serverLabel = "Server";
        createCharacterLabel = "Create";
        levelLabel = "Level ";
        levelShortLabel = "Lv";
        characterNameLabel = "Character Name";
        // The six-character minimum is stated only as text here. The check itself is not in this
        // class, so changing the rule means updating both.
        nameTooShortMessage = "Name can not less 6 characters.";        
        backLabel = "Back";
        rememberLabel = "Remember";
        hotkeyLabel = "Hotkey";
        addPointLabel = "Add point";
        keyLabel = "Key";
        chatLabel = "Chat";        
        createNewLabel = "Create New";
        buyLabel = "Buy";
        attributePointsPrefix = "Attribute points: ";
        skillPointsPrefix = "Skill points: ";
		characterPrefix = "Character: ";      
        mainTaskLabel = "Main task";
        subTaskLabel = "Sub task";
        mapLabel = "Map";
        receiveLabel = "Receive";
        completedLabel = "Completed";
        cancelLabel = "Cancel";
        questLabel = "Quest";
		// chatLabel, chatTabLabel, inviteChatLabel and chatButtonLabel all hold "Chat" but are
		// separate fields. Changing the wording of one leaves the others as they are.
		chatTabLabel = "Chat";     
		noMessagesLabel = "No messages";
        closeTabLabel = "Close tab";
        readLabel = "Read";
        viewLabel = "View";
        changeLabel = "Change";
        equipmentLabel = "Equipment";  
        addPointButtonLabel = "Add point";
        addLabel = "Add";
        loadingLabel = "Loading..";
        quitQuestPrompt = "Do you want to quit this quest?";
        buyPromptPrefix = "Do you want to buy ";    
        pleaseWaitLabel = "Please wait";
        leftRingLabel = "Left ring";
        rightRingLabel = "Right ring";
        dropItemPrompt = "Do you want to drop this item ?";
        enterQuantityPrompt = "Enter quantity you want to buy:";
        missingItemMessage = "Inventory does not have appropriate item.";
        addOnePointPrompt = "Do you want to add 1 point ?";
        // This prefix and lessOrEqualLabel are sentence fragments that end in a space, so a stat
        // name or number can be concatenated after each of them.
        enterPointsPrefix = "Enter number of points to ";
        lessOrEqualLabel = "less than or equal ";
        addOneSkillPointPrompt = "Do you want to add 1 skill point?";
        setHotkeyLabel = "Set Hotkey";
        pickUpItemLabel = "pick up an item";
        targetTooFarMessage = "This target is so far away";
        groupLabel = "Group";
        noGroupNearbyMessage = "You do not have any Group close by";
        inviteLabel = "Invite";
        kickedFromGroupMessage = "Kicked out from Group";
        leavingLabel = "Leaving";
        groupDisbandedMessage = "The Group disbanded";
        addFriendLabel = "Add friend";
        noGroupMessage = "You don't have Group";
        joinLabel = "Join";
        createGroupLabel = "Create Group";
        cannotUseItemMessage = "You can not use this item.";
        groupMemberListLabel = "Group Member List";
        tradeLabel = "Trade";
        lockLabel = "Lock";
        // The limit of nine items is only quoted in this message. Nothing in this class checks the
        // trade size.
        maxTradeItemsMessage = "Max of 9 items per trade";
        skillPointsNotReadyMessage = "Skill points are not ready";
        priceLabel = "Price";
        deleteFriendPrompt = "Do you want to delete this person from Friend List?";
        startTalkPrefix = "Start to talk with";
        friendListLabel = "Friend List";
        makeFriendsMessage = "Make more friends !";
        joinGroupPrompt = "Do you want to join this Group?";
        createGroupPrompt = "Do you want to create a Group?";
        itemLabel = "item";
        useItemPrompt = "Do you want to use this item?";
        useLabel = "Use";
        reachLevelMessage = "To use this item, you must reach lvl.";
        skillNotLearnedMessage = "Haven't learn this skill yet.";
        requireLabel = "Require";
        // This first value does not survive construction. manaCostPrefix is assigned again, as
        // "Mana: ", further down this constructor, and the later statement wins, so editing only
        // this line changes nothing players see.
        manaCostPrefix = "Mana cost ";
        timeRemainPrefix = "Time remain: ";
        timeBuffPrefix = "Time buff: ";
        effectPrefix = "Effect: ";
        buffDurationPrefix = "Buff duration: ";
        hpIncreasePrefix = "HP increase: ";
        mpIncreasePrefix = "MP increase: ";
		rangeLabel = "Range: ";
		areaOfEffectPrefix = "Area of Effect: ";
		targetCountPrefix = "Number of targets: ";
		myselfLabel = "Myself";
		everybodyLabel = "Every body";
		inGroupLabel = "In Group";
		enemyLabel = "Enemy";	
        buffLabel = "Buff";
        attackLabel = "Attack";
        passiveLabel = "Passive";
        skillPrefix = "Skill ";
        goBackLabel = "Go Back";        
        reviveInstantlyPrompt = "Do you want to revive instantly?";
		sellButtonLabel = "Sell";
		sellPromptPrefix = "Do you want to sell ";
		requiredLevelPrefix = "Required Level: ";
		// The leading space lets this text be joined straight after a player's name. Removing it
		// would run the name into the first word.
		friendRequestSuffix = " wants to be your friend?";
		acceptLabel = "Accept";
		denyLabel   = "Deny";	
	    inventoryLabel = "Inventory";
        infoLabel = "Info";
        inviteChatLabel ="Chat";
        inviteToGroupLabel = "Invite to Group";
        dropItemLabel  ="Drop Item";
        goldLabel = "gold";
        gemLabel = "gem";
        exitPrompt = "Do you want to exit ?";
        exitLabel = "Exit";
        connectingMessage = "Connecting to server. Please wait.";
        playedBeforePrompt = "Have you ever played or owned Knight Online account before? ";
        // These hold the same text as yesLabel and noLabel but are independent fields, so changing
        // one pair leaves the other unchanged.
        yesAnswerLabel = "Yes";
        noAnswerLabel  ="No";
        registerLabel = "Register";
        helpLabel = "Help";
        clearDataLabel = "Clear Data";
        resetPasswordPrompt = "Would you like to reset your Password in Website?";
        alreadyHaveAccountLabel = "Already have an account";
        infoSentMessage = "Information send. Please wait a few minutes.";
        forgotPasswordLabel = "Forgot Password";
        serverTimeoutMessage = "Server Timeout. Please try again.";
        registerPromptMessage = "Enter your account and password to register";
        notEnoughEnergyMessage = "Not enough energy.";
        levelNotEnoughMessage = "Your level is not enough";
        // Both strings start with a space and end with a colon or a space, so they can sit between
        // other pieces of a concatenated message.
        youReceivePrefix = " You receive:";
        extraPointPrefix = " Extra point ";
        reviveLabel = "Revive";
        
        createNewGroupLabel = "Create new Group";
        emptyText = "";
        inviteFriendToGroupPrompt = "Do you want to invite your friend to your Group. OK?";
        // These repeat kickedFromGroupMessage and groupDisbandedMessage as full sentences. Each is
        // its own field, so the short and the long forms can diverge.
        kickedOutMessage = "You have been kicked out of Group.";
        groupDisbandedNotice = "Your Group has been disbanded.";
        leftGroupMessage = "You have left the Group.";
        groupCreatedMessage = "Your Group has been created successfully.";        
        disconnectedMessage = "You have been disconnected from server";
        // Like friendRequestSuffix, this starts with a space so it can follow a player's name
        // directly.
        tradeRequestSuffix = " wants to trade with you. Do you agree?";        
        tradeCanceledMessage = "Your trade has been canceled.";
        cannotTradeQuestItemsMessage = "You cannot trade quest items";
        transferLabel = "Transfer";
        // The ten-million cap appears only in the prompt wording. This class holds no numeric
        // limit, so any change to the real cap has to be mirrored here by hand.
        enterMoneyPrompt = "Enter the money you want to trade(lesser or equal 10 million):";
        confirmLabel = "Confirm";
        transactionCompletedMessage = "Transaction is completed.";
        notEnoughMoneyMessage = "Not enough money to complete.";
        confirmTradePrompt = "Did you check and want to trade?";
        // Same text as pleaseWaitLabel but a separate field, so the trade screen's wording can
        // change independently.
        pleaseWaitTradeLabel = "Please wait";
        changeFlagLabel = "Change Flag";
        pkLabel = "PK";
        // Both prefixes end in a space, ready to be followed by labels such as pkLabel or
        // avoidAttackLabel.
        enablePrefix = "Enable ";               
        disablePrefix = "Disable ";
        avoidAttackLabel = "avoid attack";
        pricePrefix = "Price: ";
        isLabel = "is";
        inboxLabel = "Inbox";
        // Ends in a space and no number, so the maximum itself is appended to this text.
        maxPointsMessage = "The maximum points you can add is ";
        changeAreaLabel = "Change Area";
        areaPrefix = "Area ";
        enterAccountPrompt = "Enter your account";
        backButtonLabel = "Back";
        messageLabel = "Message";
        friendLabel = "Friend";
        logOutLabel = "Log out";
        autoUseLabel = "Auto use HP/MP";
        autoFunctionsLabel = "Auto Functions";
        autoAttackLabel = "Auto Attack";
        goToWhiteWolfMessage = "Go to White Wolf village as your mother requested";
		retryLabel = "Retry";
		acceptButtonLabel = "Accept";
		reportLabel = "Report" ;
		hasEffectOnLabel = "Have effect on";
		accomplishmentLevelLabel = "Level of accomplishment" ;
		cannotTradeItemMessage = "Cannot trade this item !" ;
		waitForTradePrefix = "Please wait for trade ";
		tradeConfirmationLabel = "Trade confirmation" ;
		moveToLabel = "Move to";
		keypadLabel = "keypad" ;
		touchLabel = "touch";
		
		ringLabel = "Ring";
		menuUpperLabel = "MENU";
		functionLabel = "Function";
		areaLabel = "Area";
		criticalPrefix = "Critical: ";
		allDamagesPrefix = "All damages: ";
		physicalDamagePrefix = "Physical damage: ";
		// These two prefixes start with a space while the neighbouring damage prefixes do not.
		// That space becomes part of whatever text they are shown in.
		fireDamagePrefix = " Fire damage: ";
		poisonDamagePrefix = " Poison damage: ";
		lightningDamagePrefix = "Lightning damage: ";
		evadePrefix = "Evade: ";
		defensePrefix = "Defense: ";
		newPlayerPrompt = "Hi there, you look new.    Would you like to see our NEW PLAYER TUTORIAL?";
		turnOffTutorialLabel = "Turn off Tutorial";
		reconnectingMessage = "Reconnecting, please wait.";
		backHomeLabel = "Back home ";
        nextPageLabel = "Next page ";
        emptyListMessage = "No one in the list";
        staminaPrefix = "Stamina: ";
        notEnoughStaminaMessage = "Not enough Stamina !";
		inventoryPrefix = "Inventory ";
        equipmentTabLabel = "Equipment";
        characterLabel = "Character";
        skillTreeLabel = "Skill Tree";
        questTabLabel = "Quest";
        settingsLabel = "Settings";
        functionsLabel = "Functions";
        // Built by joining literals with +. Each "\n" ends a line, and the triple newline leaves
        // two blank lines between the help section and the closing block. Lines starting with "-"
        // head a section, and the "+" lines under them are its items. The text uses a
        // single-character ellipsis, so the source must be compiled with an encoding that holds
        // it, as it must for the other non-ASCII text in this constructor.
        controlsHelpText = "-Control Keys\n" + "  + Use Arrow Keys or Num 2,4,6,8 to move.\n"
				+ "  + Num 5 (or Select Key),1,3,7,9 to use hot keys like Attack skills and Potions\n"
				+ "+ Use * key to open Chat tab, use num 0 to switch Hot key Skill tab.\n" + "-NPC\n"
				+ "  +You can buy Potion (HP, MP…) in Lisa & Emma's Shop.\n"
				+ "  +Buy armor in Doubar & Alisama's Shop.\n" + "  +Buy weapons in Hammer & Black Eye.\n"
				+ "  +Teleport Stone: travel between maps in game.\n"
				+ "  +Store your items at Aman & Amin.\n" + "  +Zulu: you can change your hair style in Hair Shop and accept daily quest.\n"
				+ "  +Wizard: upgrade your equipment and provides materials.\n"
				+ "  +Zoro & Benjamin: create your Guild, provide some items in Guild.\n"
				+ "  +Commander: accept  your side quests.\n" + "  +God of Wings: creates and upgrades your wings.\n\n\n"
				+ "           Knight Online\n" + "  Development: Northwind Games (VN)\n"
				+ "  Sound by www.freesound.org\n" + "  Music by audionautix.com\n" + "  Thanks for playing game!";
		chatButtonLabel = "Chat";
		downloadLabel = "Download";
		criticalLabel = "Critical";
		pierceAttackPrefix = "Pierce Attack ";
		hpPrefix = "HP: "; 
		evadeAllDamagePrefix = "Evade all damage: ";
		pierceAttackLabelPrefix = "Pierce Attack: "; 
		// Second assignment of manaCostPrefix. As the later statement it replaces "Mana cost "
		// from earlier in the constructor, so this is the value the field holds once construction
		// ends.
		manaCostPrefix = "Mana: "; 
		iceDamagePrefix = "Ice damage: ";
		reflectDamagePrefix = "Reflect Damage: ";
		killPrefix = "Kill ";
		lootLabel = "loot";
		autoLootLabel = "Auto Loot";
		fullInventoryLabel = "Full Inventory";
		ghostClickMessage = "Click on the right numbers to kill the ghost!";
		lowGraphicsLabel = "Low Graphics";
		purchaseLabel = "Purchase";
		alreadyEquippedMessage = "This item is already equipped.";
		purchasedLabel = "Purchased";
		friendAcceptedSuffix = " has accepted your friend request.";
		rankLabel = "Rank";
		enterEmailPrompt = "Please enter your email address.";
		enterPasswordPrompt = "Please enter your password.";
		invalidPhoneMessage = "Phone number is not valid. (Example: 0912345678 or 84918765432)";
		invalidEmailMessage = "Email address is not valid. (Example: nickname@yahoo.com or nickname@gmail.com)";
		recoverPasswordMessage = "Please check your information again, you may use this to recover your password.";
		mobileNumberPrefix = "Mobile phone number: ";
		emailAddressPrefix = "Email address: ";
		upgradeRequiredPrefix = "Upgrade required: Lv ";
		serverNotificationTitle = "Notification from server";
		cannotHotkeyMessage = "The item cannot place in this hotkey.";
		questItemLabel = "Quest item";
		toInventoryLabel = "To Inventory";
		toStorageLabel = "To Storage";
		// enterNumberPromptAlt holds exactly the same text but is a separate field, so either can
		// be reworded without affecting the other.
		enterNumberPrompt = "Please enter a number:" ;
		enterNumberPromptAlt = "Please enter a number:";
		sellAllLabel = "Sell all";
		sellAllBlueLabel = "Sell all blue items";
		sellAllNonMagicLabel = "Sell all non-magic items";
		noBlueItemsMessage = "No blue items found.";
		noNonMagicItemsMessage = "No non-magic items found.";
		// Both suffixes start with a space, so a count placed in front of them stays separated,
		// giving text such as "3 blue item."
		nonMagicItemSuffix = " non-magic item.";
		blueItemSuffix = " blue item.";
		costPrefix = "Cost: ";
		materialsLabel = "Materials:";
		luckyChanceLabel = "Lucky chance:";
		// orSeparator further down holds the same " or " text. Both carry spaces on each side so
		// they can be dropped between two item names.
		orLabel = " or ";
		upgradeLabel = "Upgrade";
		upgradeItemWithPrompt = "Do you want to upgrade item with ";
		orSeparator = " or ";
		settingsTitleLabel = "Settings";
		chooseUpgradeItemMessage = "Chose an item you want to upgrade, I will help you.";
		upgradeThisItemWithPrompt = "Do you want to upgrade this item with ";
		storageChestsLabel = "Storage Chests";
		buyGemsLabel = "Buy Gems";	
		speakToPrefix = "Speak to ";
		emptyListLabel = "Empty list";	
		notificationsLabel = "Notifications";
		friendRequestLabel = "Friend Request.";
		inviteToJoinGroupMessage = "Invite to Join their Group.";
		tradeRequestLabel = "Trade Request.";
		pvpLabel = "PvP";
		challengePvpMessage = "Challenge you in PvP.";
		autoBuffLabel = "Auto Buff";
		notifyLabel = "Notify";
		acceptGuildIconPrompt = "Accept this as your Guild Icon?";
		guildIconLabel = "Guild Icon";
		uniqueGuildIconMessage = "Unique icon for Guilds.";
		showInfoLabel = " Show Info";
		inviteToGuildLabel = "Invite to Guild";
		inviteToJoinGuildSuffix = " invite to join their Guild.";
		guildRequestLabel = "Guild Request.";
		guildLabel = "Guild";
		iconPrefix = "Icon: ";
		noSloganMessage = "Slogan doesn't have.";
		askToJoinGuildLabel = "Ask to join Guild";
		memberListLabel = "Member List";
		contributePrefix = "Contribute ";
		enterGoldContributionPrompt = "Please enter number of Gold you want to contribute to Guild:";
		enterGemContributionPrompt = "Please enter number of Gems you want to contribute to Guild:";
		changeSloganLabel = "Change Slogan";
		changeRulesLabel = "Change Rules";
		promoteDowngradeLabel = "Promote/Downgrade";
		changeInfoPrompt = "Please enter the info you want to change:";
		sloganLabel = "Slogan";
		rulesLabel = "Rules";
		membersTabLabel = "Members";
		rankPrefix = "Rank: ";
		removeFromGuildLabel = "Remove from Guild";
		leaveGuildLabel = "Leave Guild";
		guildLeaderLabel = "Guild Leader";
		guildTitleLabel = "Guild";
		guildChatLabel = "Guild Chat";
		changesNotificationLabel = "Changes Notification";
		notInGuildMessage = "You are not in Guild.";
		gemsPrefix = "Gems: ";
		contributesToGuildLabel = "Contributes to Guild";
		goldFundPrefix = "Gold Fund: ";
		gemsFundPrefix = "Gems Fund: ";
		enablePkModePrompt = "Do you want to enable PK mode?";	
		updateListLabel = "Update List";
		miniMapLabel = "Mini Map";
		worldChatLabel = "World Chat";
		worldChannelPrefix = "World Channel - ";
		chatInWorldChannelPrompt = "Do you want to chat in World Channel ";
		followingContentSuffix = " with the following content:";
		enterContentPrompt = "Enter the content";
		groupChatLabel = "Group Chat";
		costLabelPrefix = "Cost ";
		transferItemsLabel = "Transfer Items";
		// The transfer prompt ends in a space and toLabel has a space on each side, so an item
		// name, toLabel and a second item name can be concatenated in between them.
		transferLevelPrompt = "Do you want to transfer level upgrading of ";
		toLabel = " to ";
		itemUseToTransferLabel = "Item use to transfer: ";
		outputItemLabel = "Ouput Item: ";
		transferResultLabel = "The result of Transfer:";
		selectTwoItemsMessage = "Please select 2 items you want to Transfer. I will cast a spell on them.";
		cloneLabel = "clone";
		noNewQuestMessage = "No new Quest";
		upgradingTimePrefix = "Upgrading Time: ";
		createWingsLabel = "Create Wings";
		createPrompt = "Would you like to create ";
		levelRequiredPrefix = "Level required ";
		upgradeButtonLabel = "Upgrade";
		canBeUsedAfterPrefix = "Can be used after ";
		reflectLabel = "Reflect";
		leaveGuildPrompt = "Do you want to leave Guild?";
		dataDownloadingMessage = "Data is downloading, Please wait a moment.";
		downloadCompletedMessage = "Download Data completed.";
		upgradePromptPrefix = "Would you like to upgrade ";
		selectServerLabel = "Select Server";
		soundSettingsLabel = "Sound Settings";
		serverPrefix = "Server ";
		ageLabel = "Age: ";
		attackPrefix = "Attack: ";
		feedLabel = "Feed";
		worldMapBlockingMessage = "World Map Function is blocking.";
		deleteMessageLabel = "Delete message";
		cannotBeUsedMessage  = "Cannot be used. ";
		aboutLabel = "About";
		// The newline splits the title line from the version line, and the trailing space leaves
		// room for a version string to be appended.
		aboutTextPrefix = "Knight Age Online\nVersion: ";
		aboutCreditsText = "Bluefield Games (VN)\nSound by www.freesound.org\nMusic by audionautix.com\nFor Help: support@game.example";
		privacyLabel = "Privacy";		
		elapsedTimePrefix = "Elapsed time ";
		hatchLabel = "Hatch";
		enterUserAccountPrompt = "Enter user account";
		playLabel = "Play";
		lotteryLabel = "Lottery";
		startLabel = "Start" ;
		redrawLabel = "Redraw" ;
		reselectLabel = "Reselect" ;	
		// Repeats the five-material requirement stated in upgradeHintText near the top. The two
		// messages are independent fields and are not tied to any numeric constant.
		placedMaterialsMessage = "Placed five materials of the same type, I will help you.";	
		combineLabel = "Combine";
		youMustHavePrefix = "You must have";
		
		romanNumerals = new String[] {"I", "II", "III", "IV"};
		// Seven entries: indices 0 to 5 run from "Leader" down to "New Members", and index 6 holds
		// a phrase about leaving rather than a rank title. Reordering them would change which name
		// every rank index shows.
		guildRankNames = new String[] { "Leader", "Deputy Leader", "Great Knight", "Noble Knight", "Knights of Honor",
					"New Members", "has left the Guild" };
		// Two entries, each ending in a colon and a space so a setting value can follow.
		soundOptionLabels = new String[] {"Background Music: ", "Sound: "};
		// characterCategories and characterClassNames each have four entries, and both are read by
		// index.
		characterCategories = new String[] {"Class", "Hair", "Eye", "Head"};
		characterClassNames = new String[] {"Warrior", "Assassin", "Sorcerer", "Gunner"};
		// A two-by-two table. Both rows have two names, so indices 0 and 1 are valid in each.
		hairStyleNames = new String[][] { { "Straw", "Dust" }, { "Long", "Short" } };
		// A jagged table: row 0 has four entries and row 1 has two. hairColorNames[0][2] is
		// "Black" while hairColorNames[1][2] throws, so any loop has to bound by the row's own
		// length, not by a shared constant.
		hairColorNames = new String[][] { { "Black", "Blue", "Black", "Blue" }, { "Normal", "Elf" } };
		// Four stat names in the same order as statFullNames, which is assigned at the end of this
		// constructor. The two arrays differ only in the wording of the last entry.
		statNames = new String[] { "Strength", "Dexterity", "Vitality", "Intelligent" };
		// Five slots, of which the first three carry text and the last two are empty. Code that
		// walks the array by length will also reach the empty ones.
		storyTexts = new String[] {
				"Over 500 years ago, two ancient kingdoms collided and threw the world into chaos. The war eventually ended, but the survivors continued to live in fear as horrific monsters arose from the ashes.",
				"The Fellowship of Knights was created to protect the land and people. Stories of great bravery spread, and it was soon every child's dream to become a heroic knight.",
				"It is time for you to accept this challenge and prove you are worthy to join the Fellowship of Knights.",
				"", "" };
		// Ten entries. Index 0 is the take-off action, padded with spaces, and indices 1 to 9 are
		// colours. "Blue" appears at both 3 and 8, so the index, not the text, identifies a flag.
		flagColorNames = new String[] { " Take off flag ", "Red", "Green", "Blue", "Purple", "Yellow", "Orange", "Pink",
				"Blue", "Black" };
		potionUseTexts = new String[] { "Use HP potion when HP is lower than ",
				"Use HP potion when MP is lower than" };
		// Both entries hold the same words and differ only by a leading space in the second.
		priorityTexts = new String[] { "Priority: < small to large >", " Priority: < small to large >" };
		// Three loot categories, each ending in a space. Row i of lootOptionNames holds the
		// choices for category i.
		lootCategoryNames = new String[] { "Items ", "MP,HP ", "Gold " };
		// Rows have six, four and two options, matching items, potions and gold in
		// lootCategoryNames. In each row the last option is the choice not to loot, so its index
		// differs per row: 5, 3 and 1.
		lootOptionNames = new String[][] {
				{ "Loot all", "Loot from blue items", "Loot from yellow items", "Loot from purple items",
						"Loot from orange items", "Do not want to loot " },
				{ "Loot all", "Only loot HP", "Only loot MP", "Do not loot" }, { "Loot", "Do no want to loot" } };
		// A one-element array. The same words also appear inside the third section of
		// tutorialHintTexts.
		spaceFiveHint = new String[] { "SPACE 5" };
		// Two states: index 0 while work is in progress and index 1 once it has finished.
		processingStatusNames = new String[] { "Processing", "Completed" };
		// Ten tutorial sections, at indices 0 to 9, each an ordered list of step lines. Empty
		// strings keep a step's slot without showing text, so deleting one would shift every later
		// step in that section. The sections pair by index with tutorialHintTexts.
		tutorialTexts = new String[][] {

				{ "Welcome to Knight and Magic.", "To MOVE, use the on-screen arrows here",
						"Or click any place on the screen to go there", "", "Move to the flashing yellow dot now. "

				},

				{ "To FIGHT a monster, just click on it.", "The small blue arrow is where you AIM", "",
						"Defeat monsters to gain experience and items.", "Hit a few more monsters now.", "",
						"Items you find will go to your inventory", "To view INVENTORY...", "Click here.",
						"Then click the BACKPACK icon." },

				{ "You can keep everything in your inventory. ",
						"Currently, you have several HP, MP and some item. ",
						"To USE HP, just click on the red healing potion.", "Then click USE. ", "Use one now",
						"But there is a faster way.", "Click the healing potion again.", "click here",
						"and SET HOTKEY.", "To OPEN INVENTORY, click here.", "To GO BACK, click here.",
						"Do it the same for using keybiindings to mana potion. ", "Try to use HOT KEY when needed." },

				{ "There are item in your inventory.",
						"Besides making you look pretty, they will also make you stronger.",
						"Equipping them will increase your health. ", "Try to equip them now.",
						"Click Choose and select Use. ", "So simple, right? ",
						"Whatever you equip, will appear in Inventory. ", "Select inventory to see what you have. ",
						"Move your cursor here." },

				{ "Character information helps you know which clothes you are wearing.",
						"The left side shows character and your rate resistance to effect",
						"The right side shows attack power and defense.", "This is what you are wearing.",
						"When you want to equip an item in your inventory. ",
						"Choose the slot you want and change your item. ",
						"It is also a great way to compare the power of different items.",
						"Try this function when you find new loot.", "Now get back to your adventure.",
						"Right click to exit." },

				{ "", "A MINI-MAP is in the top right corner.", "The blinking yellow dot tells you where to go.",
						"This shows your current status", " To VIEW TARGET INFO, touch any target and look here.",
						"To CHANGE TARGETS, just touch here.", "To CHANGE ACTION BARS, touch here to change.",
						"To CHAT with nearby players, click here." },

				{ "One last thing, you earn ATTRIBUTE and SKILL POINTS when you level up.  Open MENU…",
						"To ADD ATTRIBUTES, click Character", " To ADD SKILLS, click Skill Tree" },

				{ "To ADD ATTRIBUTES, click Character.",
						"You will see 4 attributes:  strength, dexterity, vitality & intelligence ",
						"Every time you level up, you will earn 1 extra point.",
						"You will also get 5 points to add to your character as you like.",
						"Look at your character info to see the difference.",
						"Try to add points into health section to see the change.", "Move here and click Choose.",
						"Very good.  Now see how your index increased.",
						"When you level up, your skills will also increase.", "Move cursor to here to see." },

				{ "To ADD SKILL POINT, click here", "To VIEW QUESTS, click here",
						"You will learn more about active quests here",
						"This ends our tutorial. These basic tips should get you to Wolf Village safely.  For more secrets, LIKE us on FB!",
						"Every time level up will give you 1 free skill point.",
						"You can put it on any skill you think is best for you.",
						"You can reset all skill point by using Special Potion from Shop.",
						"Just select a skill and click Add point.",
						"Like before, you can also use HOT KEY to act faster.",
						"Use HOT KEY to any button and go back to check strength.", "" },

				{ "To view QUEST, click MENU in the top left corner.", "Move cursor here ",
						"This is menu is your quest log ", "The left tab shows quests you are doing.",
						"The right tab shows completed quests wanting you to return to the person asking you for help. ",
						"You will learn more about active quests here.",
						"These basic tips should get you to Wolf Village safely.  Like us on FB to learn more secrets!",
						"" },

		};
		// Ten hint sections paired by index with tutorialTexts, and step j here lines up with step
		// j there. Most entries are empty, leaving a step with no hint. Section lengths agree in
		// most but not all pairs, so each list's own length should bound its index.
		tutorialHintTexts = new String[][] {

				{ "", "", "To MOVE, use the on-screen arrows here", "Or click any place on the screen to go there", "" },

				{ "To FIGHT a monster, just click here.", "", "", "", "", "", "", "", "Choose Menu - Inventory - Character..", "Click here. " },

				{ "", "", "To USE HP, just click on the red healing potion", "Then click USE.", "Use one now", "",
						"", "Click the healing potion again. ", "", "Click here. ",
						"and SET HOTKEY, then SPACE 5. ", "", "" },

				{ "", "", "", "", "Click here and use. ", "", "", "",
						"Click here to open inventory. " },

				{ "", "", "", "", "", "", "", "", "", "Click here to come back. " },

				{ "", " The mini-map gives you a bigger view of where you are. ",
						" The blinking yellow dot shows where to go.", "", " To VIEW TARGET INFO, look here",
						" To CHANGE TARGET, just touch here", " To CHANGE ACTION BAR, touch here",
						" To CHAT with other players, click here.", "" },

				{ "", "", " Click here" },

				{ "", "", "", "", "", "", "Click here to add points.", "", "",
						"Click here to add skill points " },

				{ "", "", "", "", "", "", "", "Choose one skill and add points", "", "", "" },

				{ "", "Click here to open Quest.", "", "", "",
						"When you want to know more about any quest, just click here.", "", "" } };
		// Same order as statNames, assigned last in the constructor. Its fourth entry uses the
		// noun form of the stat, while statNames uses a different wording there.
		statFullNames = new String[] {"Strength", "Dexterity", "Vitality", "Intelligence"};
	}

}
