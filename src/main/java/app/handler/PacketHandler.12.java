package app.handler;

import app.core.GameImage;
import app.core.GameUtil;
import app.effects.Client;
import app.geometry.HudPanel;
import app.geometry.ItemDef;
import app.geometry.ProgressBar;
import app.ui.Game;
import app.ui2.UiState;
import effect.Actor;
import effect.AttrValue;
import effect.Effect2;
import effect.FloatingItem;
import effect.Frame;
import effect.Item2;
import transport.PacketBuffer;

import java.io.ByteArrayOutputStream;

public class PacketHandler  extends HudPanel {
	public static byte protocolVersion = 6;
	short pendingId;
	byte flags;

	
	public void handleStateUpdate(final PacketBuffer buffer) {
        try {
            switch (buffer.getInputStream().readByte()) {
                case 0: {
                    UiState.entries.clear();
                    final byte count = buffer.getInputStream().readByte();
                    final short itemId = buffer.getInputStream().readShort();
                    for (int i = 0; i < count; ++i) {
                        final Item2 known = Effect2.find(itemId);
                        if (known != null) {
                            UiState.entries.add(known);
                        }
                        else {
                            final Item2 placeholder = new Item2();
                            placeholder.templateId = itemId;
                            placeholder.type = 7;
                            UiState.entries.add(placeholder);
                        }
                    }
                    return;
                }
                case 1: {
                    UiState.entries.clear();
                    return;
                }
                case 2: {
                    Client.resetView();
                    UiState.statusCode = 1;
                    UiState.statusType = buffer.getInputStream().readByte();
                    UiState.statusMessage = buffer.getInputStream().readUTF();
                    UiState.entries.clear();
                    final short itemId = buffer.getInputStream().readShort();
                    final byte itemType = buffer.getInputStream().readByte();
                    if (itemId != -1 && itemType == 7) {
                        final Item2 known = Effect2.find(itemId);
                        if (known != null) {
                            UiState.selectedItem = known;
                            return;
                        }
                        UiState.selectedItem = new Item2();
                        UiState.selectedItem.templateId = itemId;
                        UiState.selectedItem.type = 7;
                        return;
                    }
                    else {
                        return;
                    }
                }
                case 3: {
                    Client.resetView();
                    UiState.statusCode = 1;
                    UiState.selectedItem = null;
                    UiState.statusType = buffer.getInputStream().readByte();
                    UiState.statusMessage = buffer.getInputStream().readUTF();
                    UiState.entries.clear();
                    // A full item description follows only for status type 3
                    if (UiState.statusType == 3) {
                        final byte itemType = buffer.getInputStream().readByte();
                        final String itemName = buffer.getInputStream().readUTF();
                        final byte classCode = buffer.getInputStream().readByte();
                        final short itemId = buffer.getInputStream().readShort();
                        final byte levelCode = buffer.getInputStream().readByte();
                        final short iconId = buffer.getInputStream().readShort();
                        final byte colorCode = buffer.getInputStream().readByte();
                        final short modelId = buffer.getInputStream().readShort();
                        final byte stackCode = buffer.getInputStream().readByte();
                        final byte styleCode = buffer.getInputStream().readByte();
                        final byte optionCode = buffer.getInputStream().readByte();
                        final byte attrCount = buffer.getInputStream().readByte();
                        final AttrValue[] attrs = new AttrValue[attrCount];
                        for (int j = 0; j < attrCount; ++j) {
                            final int attrType = buffer.getInputStream().readUnsignedByte();
                            final int attrValue = buffer.getInputStream().readInt();
                            attrs[j] = new AttrValue(attrType, attrValue);
                        }
                        final int priceValue = buffer.getInputStream().readInt();
                        final byte bonusCode = buffer.getInputStream().readByte();
                        final byte hasExtra = buffer.getInputStream().readByte();
                        String extraText = "-1";
                        int extraId = -1;
                        if (hasExtra == 1) {
                            extraId = buffer.getInputStream().readInt();
                            extraText = buffer.getInputStream().readUTF();
                        }
                        final byte rank = buffer.getInputStream().readByte();
                        final Item2 selectedItem = new Item2(itemId, itemName, iconId, colorCode, stackCode, classCode, itemType, attrs, levelCode, false, (short)(-1), 0L, modelId, styleCode, optionCode, priceValue, (byte)0, bonusCode, extraId, Long.parseLong(extraText));
                        selectedItem.setRank(rank);
                        UiState.selectedItem = selectedItem;
                    }
                    return;
                }
                case 4: {
                    final byte count = buffer.getInputStream().readByte();
                    UiState.entries.clear();
                    for (int k = 0; k < count; ++k) {
                        final short itemId = buffer.getInputStream().readShort();
                        final short level = buffer.getInputStream().readShort();
                        if (itemId != -1) {
                            UiState.slotFlags[k] = PacketHandler.findPetFlag(itemId, level);
                            UiState.slotNames[k] = PacketHandler.describePetLevel(itemId, level);
                            final Item2 known = Effect2.find(itemId);
                            if (known != null) {
                                UiState.entries.add(known);
                            }
                            else {
                                final Item2 placeholder = new Item2();
                                placeholder.templateId = itemId;
                                placeholder.type = 7;
                                UiState.entries.add(placeholder);
                            }
                        }
                    }
                    return;
                }
                case 5: {
                    Client.resetView();
                    UiState.statusCode = 1;
                    UiState.selectedItem = null;
                    UiState.statusType = buffer.getInputStream().readByte();
                    UiState.statusMessage = buffer.getInputStream().readUTF();
                    UiState.entries.clear();
                    final short itemId = buffer.getInputStream().readShort();
                    final Effect2 template = Effect2.lookup(3, itemId);
                    if (template == null) {
                        return;
                    }
                    UiState.selectedItem = Item2.create(itemId, template.name, template.weight, template.price, template.value, template.attack, 3, template.defense, template.level, false, template.cooldown, template.lifetime, (short)template.rank, template.grade, template.tier, 0, (byte)0, (byte)0);
                    return;
                }
                default: {}
            }
            return;
        }
        catch (Exception ex) {
        }
    }
	
    public void handleEntityUpdate2(final PacketBuffer buffer) {
		try {
			final short itemId = buffer.getInputStream().readShort();
			final short iconId = buffer.getInputStream().readShort();
			final long timeValue = buffer.getInputStream().readLong();
			final String itemName = buffer.getInputStream().readUTF();
			final String description = buffer.getInputStream().readUTF();
			final byte levelCode = buffer.getInputStream().readByte();
			final byte classCode = buffer.getInputStream().readByte();
			final byte colorCode = buffer.getInputStream().readByte();
			final short modelId = buffer.getInputStream().readShort();
			final byte styleCode = buffer.getInputStream().readByte();
			final byte quantity = buffer.getInputStream().readByte();
			final Item2 cached = (Item2)ItemDef.spareCacheA.get(new StringBuilder(String.valueOf(itemId)).toString());
			if (cached != null) {
				cached.createNamed(itemId, itemName, iconId, 7, timeValue, classCode, description, modelId, levelCode, (short)1, colorCode, styleCode);
				cached.setQuantity(quantity);
			}
			for (int i = 0; i < Effect2.items.size(); ++i) {
				final Item2 item = (Item2)Effect2.items.get(i);
				if (item != null && item.type == 7 && item.templateId == itemId) {
					item.createNamed(itemId, itemName, iconId, 7, timeValue, classCode, description, modelId, levelCode, (short)1, colorCode, styleCode);
					item.setQuantity(quantity);
				}
			}
		}
		catch (Exception ex) {}
	}
    
    public void handleSystemMessage2(final PacketBuffer buffer) {
		try {
			switch (buffer.getInputStream().readByte()) {
            case 0: {
            	Client.world.timeRunning = false;
                Client.world.timeValue = buffer.getInputStream().readInt();
                Client.world.startHour = buffer.getInputStream().readShort();
                Client.world.startMinute = buffer.getInputStream().readShort();
                Client.world.endHour = buffer.getInputStream().readShort();
                Client.world.endMinute = buffer.getInputStream().readShort();
                break;
            }
            case 1: {
                Client.world.timeValue = buffer.getInputStream().readInt();
                Client.world.timeRunning = true;
                break;
            }
            case 2: {
				final byte itemType = buffer.getInputStream().readByte();
				final short ownerId = buffer.getInputStream().readShort();
				final short itemId = buffer.getInputStream().readShort();
				final String label = buffer.getInputStream().readUTF();
				byte extra = 0;
				if (itemType == 3 || itemType == 4 || itemType == 7) {
					extra = buffer.getInputStream().readByte();
				}
				final short posX = buffer.getInputStream().readShort();
				final short posY = buffer.getInputStream().readShort();
				Game.spawnFloatingItem(new FloatingItem(itemId, itemType, label, posX, posY, ownerId, extra));
				break;
            }
            case 3: {
				final int length = buffer.getInputStream().readInt();
				Client.world.mapImage = null;
				if (length > 0) {
					final ByteArrayOutputStream received = new ByteArrayOutputStream();
					if (length > 0) {
						for (int i = 0; i < length; ++i) {
							received.write(buffer.getInputStream().readByte());
						}
						final byte[] data = received.toByteArray();
						Client.world.mapImage = GameImage.fromBytes(data, 0, data.length, "");
						Client.world.isValid = true;
					}
					break;
				}
				Client.world.mapImage = null;
				Game.player.targetId = -1;
				break;
            }
            case 4: {
            	Game.player.stopAction();
                Game.player.targetId = buffer.getInputStream().readInt();
                break;
            }
            case 5: {
            	final byte resetFlag = buffer.getInputStream().readByte();
                if (resetFlag == 1) {
                    this.reset();
                    break;
                }
                break;
            }
            case 6: {
				final int seconds = buffer.getInputStream().readInt();
				final String message = buffer.getInputStream().readUTF();
				if (seconds > 0) {
					final long n = GameUtil.now() + seconds * 1000;
					Game.progressBar = new ProgressBar(n, message);
				}
				if (seconds < 0) {
					Game.progressBar = null;
					break;
				}
				break;
            }
            case 7: {
				final short effectId = buffer.getInputStream().readShort();
				final short posX = buffer.getInputStream().readShort();
				final short posY = buffer.getInputStream().readShort();
				final Frame floatingItem = new Frame(effectId, posX, posY, null);
				Game.floatingItems.add(floatingItem);
				break;
            }
            case 8: {
				final short effectId = buffer.getInputStream().readShort();
				final byte targetType = buffer.getInputStream().readByte();
				final short targetId = buffer.getInputStream().readShort();
				if (targetType == 0) {
					final Actor actor = Game.findActor(targetId);
					if (actor != null) {
						final Frame floatingItem2 = new Frame(effectId, actor.posX, actor.posY, null);
						Game.floatingItems.add(floatingItem2);
					}
					break;
				}
				final Actor actor2 = Game.findActorById(targetId);
				if (actor2 != null) {
					final Frame floatingItem3 = new Frame(effectId, actor2.posX, actor2.posY, null);
					Game.floatingItems.add(floatingItem3);
					break;
				}
				break;
            }
			}
		}
		catch (Exception ex) {
		}
	}
   
    public void handleEmpty(final PacketBuffer buffer) {
    }

	public void reset() {
		try {
			Game.pendingDialog = null;
			Game.player.clearSelection();
			Game.player.refreshState();
		} catch (Exception ex) {
		}
	}
}
